/*
 * Runs the loop behind PeriodicTask: while the owner reports running, it sleeps intervalMs and
 * then calls doWork, so the first call comes one interval after start. It ends on interrupt, on
 * stop, or on the first RuntimeException from doWork, which is logged. Every exit clears running
 * under the owner's lock.
 */
package com.brasaren.androidonline;

final class PeriodicTaskThread extends Thread {
    private PeriodicTask owner;
    private String threadName;
    private int intervalMs;

    PeriodicTaskThread(PeriodicTask owner, String threadName, int intervalMs) {
        super();
        this.owner = owner;
        this.threadName = threadName;
        this.intervalMs = intervalMs;
    }

    @Override
    public final void run() {
        Log.debug();
        try {
            while (!isInterrupted() && owner.isRunning()) {

                Preconditions.sleepMillis(intervalMs);

                // Checked again after the sleep so a stop that lands during it skips doWork.
                if (!owner.isRunning()) {
                    // Thread stopped
                    return;
                }

                try {
                    owner.doWork();
                } catch (RuntimeException e) {
                    Log.error(threadName, e);
                    return;
                }
            }

        } catch (InterruptedException e) {
            // To terminate thread

        } finally {
            synchronized (owner.lock) {
                owner.running = false;
            }
            Log.debug();
        }
    }
}
