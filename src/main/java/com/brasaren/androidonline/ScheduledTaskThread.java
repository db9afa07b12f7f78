/*
 * Runs the worker behind ScheduledTask: it waits on the owner's lock until trigger sets
 * runRequested or running is cleared, delays according to mode, clears runRequested and calls
 * doWork, then waits again. stop() clears running and interrupts the thread, so a pending wait
 * throws InterruptedException and the loop ends.
 */
package com.brasaren.androidonline;

final class ScheduledTaskThread extends Thread {
    private ScheduledTask owner;
    final String threadName;
    final ScheduleMode mode;
    final int delayMs;

    ScheduledTaskThread(ScheduledTask owner, String threadName, ScheduleMode mode, int delayMs) {
        super();
        this.owner = owner;
        this.threadName = threadName;
        this.mode = mode;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        Log.debug();
        try {
            while (!isInterrupted()) {
                // Taken before waiting, so IMMEDIATELY counts the wait itself toward delayMs. With
                // delayMs 1000 and a trigger after 300 ms of waiting, it sleeps 700 ms. After a
                // 1500 ms wait it runs at once.
                long startTime = Preconditions.nowMillis();
                synchronized (owner.lock) {
                    // Loops rather than waiting once, so a notifyAll from trigger or a spurious
                    // wakeup rechecks both flags.
                    while (owner.running && !owner.runRequested) {
                        owner.lock.wait();
                    }
                    if (!owner.running) {
                        // Thread stopped
                        return;
                    }
                }

                switch (mode) {
                    case ALWAYS_DELAYED:
                        while (true) {
                            long delay;
                            synchronized (owner.lock) {
                                if (!owner.running) {
                                    // Thread stopped
                                    return;
                                }
                                // Every trigger moves lastRunTime, so repeated triggers push the
                                // run back. With delayMs 500 and triggers at 0 and 300 ms, at 500
                                // ms the delay is 200, so it sleeps 300 and runs at 800 ms.
                                delay = Preconditions.nowMillis() - owner.lastRunTime;
                                if (delay >= delayMs) {
                                    break;
                                }
                            }
                            Preconditions.sleepMillis(delayMs - delay);
                        }
                        break;

                    case DELAYED:
                        Preconditions.sleepMillis(delayMs);
                        break;

                    case IMMEDIATELY:
                        long delay = Preconditions.nowMillis() - startTime;
                        if (delay < delayMs) {
                            Preconditions.sleepMillis(delayMs - delay);
                        }
                        break;

                    default:
                        Preconditions.fail();
                }

                synchronized (owner.lock) {
                    if (!owner.running) {
                        // Thread stopped
                        return;
                    }
                    // Cleared only after the delay, so triggers during the delay merge into this
                    // run. A trigger during doWork sets the flag again and causes one more run.
                    owner.runRequested = false;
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
            // Every exit path marks the task as not running, so isRunning() shows a dead thread,
            // unless a new start has already handed the task to another thread.
            synchronized (owner.lock) {
                if (owner.thread == this) {
                    owner.running = false;
                }
            }
            // onStop runs on every exit, including after a failed doWork.
            owner.onStop();
            Log.debug();
        }
    }
}
