package com.brasaren.androidonline;

// Keeps some task running with fixed interval in new thread.
public abstract class PeriodicTask {

    public PeriodicTask(String threadName, int intervalMs) {
        thread = new PeriodicTaskThread(this, threadName, intervalMs);
        thread.setDaemon(true);
        thread.setName(threadName);
    }

    public abstract void doWork();


    /**
     * Requests thread stop.
     */
    public final void stop() {
        synchronized (lock) {
            if (!running) {
                return;
            }
            running = false;
        }
        thread.interrupt();
    }


    /**
     * @return true if thread running.
     */
    public final boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Guards running, which the thread also clears when it exits.
     */
    public final Object lock = new Object();
    public boolean running = false;
    public final Thread thread;
}
