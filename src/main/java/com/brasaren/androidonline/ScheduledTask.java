package com.brasaren.androidonline;

// Executes task in new thread.
public abstract class ScheduledTask {

    /**
     * The thread is a daemon, so it does not keep the process alive.
     */
    public ScheduledTask(String threadName, int delayMs, ScheduleMode mode) {
        Preconditions.checkNotNull(mode);
        thread = new ScheduledTaskThread(this, threadName, mode, delayMs);
        thread.setDaemon(true);
        thread.setName(threadName);
    }


    /**
     * Clean up logic on thread stop.
     */
    public void onStop() {
    }


    /**
     * Runs on the task thread. A RuntimeException logs and ends the thread.
     */
    public abstract void doWork();


    /**
     * Executes this task in new thread.
     */
    public final void start() {
        // Starting twice is ignored. A thread runs only once, so a start after a stop, or after a
        // failed run ended the thread, takes a new one.
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            if (thread.getState() != Thread.State.NEW) {
                ScheduledTaskThread ended = (ScheduledTaskThread) thread;
                thread = new ScheduledTaskThread(this, ended.threadName, ended.mode, ended.delayMs);
                thread.setDaemon(true);
                thread.setName(ended.threadName);
            }
        }
        thread.start();
    }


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

        // The interrupt wakes any sleep or wait so the thread can exit promptly.
        thread.interrupt();
    }


    /**
     * @return true if task running.
     */
    public final boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }


    /**
     * Requests the task to run.
     */
    public final void trigger() {
        // Each trigger resets lastRunTime, which pushes ALWAYS_DELAYED runs later.
        synchronized (lock) {
            runRequested = true;
            lastRunTime = Preconditions.nowMillis();
            // Wakes the task thread waiting for a request.
            lock.notifyAll();
        }
    }

    final Object lock = new Object();
    long lastRunTime;
    boolean runRequested;
    boolean running = false;
    Thread thread;
}
