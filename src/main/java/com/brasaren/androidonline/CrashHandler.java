package com.brasaren.androidonline;

/**
 * Reports an uncaught exception, then hands it on to the handler that was installed before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read when this handler is built, so build it before installing it as the default handler.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        CrashReporter.submitCrash(error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
