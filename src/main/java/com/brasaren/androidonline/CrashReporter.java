/*
 * Gathers context for crash reports. install stores the device info and points uncaught exceptions
 * and precondition failures at handlers. addLine and logCall keep a rolling trace of the latest 50
 * timestamped lines, and submitCrash sends a report on a background thread. The device info is
 * taken with getAndSet, so at most one report goes out per install. formatStackTrace trims a trace
 * to fifteen frames.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class CrashReporter {
    static final Set reportTypes = EnumSet.of(CrashField.STACK_TRACE, CrashField.EXCEPTION, CrashField.TRACE_LOG);
    static final List recentLines = new ArrayList();
    private static final AtomicReference deviceInfoRef = new AtomicReference();

    // Joins at most 15 stack frames, beginning at the given index.
    static String formatStackTrace(StackTraceElement[] elements, int start) {
        StringBuilder sb = new StringBuilder();
        // Stops after 15 frames or at the array end; a start past the end yields an empty string.
        for (int i = start; i < elements.length && i - start < 15; i++) {
            StackTraceElement element = elements[i];
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(element.toString());
        }
        return sb.toString();
    }

    public static void install(DeviceInfoBase deviceInfo) {
        Preconditions.checkNotNull(deviceInfo);
        deviceInfoRef.set(deviceInfo);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        Preconditions.setErrorHandler(new RethrowingCallback());
    }

    public static void addLine(String line) {
        // Locks the shared list so callers on different threads can add lines while the oldest
        // line is dropped.
        synchronized (recentLines) {
            recentLines.add(WireCodec.formatDate(DateTimeFormat.TIME_WITH_MSEC_NO_HOURS, new Date()) + " " + line);
            // Once a 51st line arrives the oldest is removed, so the list never holds more than
            // 50.
            if (recentLines.size() > 50) {
                recentLines.remove(0);
            }
        }
    }

    public static void logCall(String proc) {
        addLine(proc + "()");
    }

    // Only the first value is logged.
    public static void logCall(String proc, boolean... params) {
        StringBuilder sb = new StringBuilder();
        // Index 0 is read unconditionally, so a call with no values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 1; i++) {
            boolean v = params[i];
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v ? 'T' : 'F');
        }
        addLine(proc + "(" + sb.toString() + ")");
    }

    // Only the first value is logged.
    public static void logCall(String proc, String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 1; i++) {
            String v = params[i];
            if (sb.length() > 0) {
                sb.append(',');
            }
            // A null value is logged as the text NULL.
            if (v == null) {
                v = "NULL";
            }
            sb.append(v);
        }
        addLine(proc + "(" + sb.toString() + ")");
    }

    static void submitCrash(Throwable error) {
        // getAndSet clears the reference, so a later crash finds null and sends nothing.
        DeviceInfoBase deviceInfo = (DeviceInfoBase) deviceInfoRef.getAndSet(null);
        if (deviceInfo != null) {
            CrashReportSender crashReportSender = new CrashReportSender(deviceInfo, error);
            crashReportSender.start();
            try {
                // Waits at most five seconds for the sender, then interrupts it if it is still
                // running, so the crashing thread is not held longer.
                crashReportSender.join(5000);
                crashReportSender.interrupt();
            } catch (InterruptedException e) {
            }
        }
    }
}
