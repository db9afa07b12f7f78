/*
 * Writes timestamped log lines through one private instance. The public error methods hand a
 * level, a message and an optional throwable to log. log builds "date [LEVEL] message" and appends
 * up to fifteen frames for the throwable and for its direct cause. Lines go to the writer when one
 * is set; otherwise ERROR lines go to standard error and all others to standard output. Building
 * and printing happen under one lock, so lines from different threads do not interleave. init,
 * shutdown, debug and warn do nothing.
 */
package com.brasaren.androidonline;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public final class Log {
    private static final Log instance = new Log();
    /**
     * Passing this exact object makes appendTrace print the current call stack instead of the
     * marker's own trace.
     */
    private static Exception marker = new Exception();
    private static final Object lock = new Object();
    private static final Map LEVEL_NAMES = Preconditions.typedMap(LogLevel.class, String.class, LogLevel.INFO, "INFO", LogLevel.ERROR, "ERROR", LogLevel.DEBUG, "DEBUG");
    private PrintWriter writer;

    private Log() {
    }

    public static void init() {
    }

    public static void shutdown() {
    }

    public static void debug() {
    }

    public static void warn() {
    }

    public static void error(String message) {
        Preconditions.checkNotNull(message);
        instance.log(LogLevel.ERROR, null, message, null);
    }

    public static void error(Throwable t) {
        Preconditions.checkNotNull(t);
        instance.log(LogLevel.ERROR, null, "Unexpected error", t);
    }

    public static void error(String message, Throwable t) {
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(t);
        instance.log(LogLevel.ERROR, null, message, t);
    }

    private static void appendTrace(StringBuilder builder, Throwable t) {
        int i;
        if (t == marker) {
            i = 3;
            // A fresh exception captures the stack here; frames 0 to 2 are appendTrace, log and
            // the method that called log, so they are skipped.
            t = new RuntimeException();
        } else {
            StringBuilder append = builder.append('\n').append(t.getClass().getName());
            if (t.getMessage() != null) {
                append.append('(').append(t.getMessage()).append(')');
            }
            i = 0;
        }
        StackTraceElement[] elems = t.getStackTrace();
        for (; i < 15; i++) {
            if (i >= elems.length) {
                return;
            }
            builder.append('\n').append("    ").append(elems[i].toString());
        }
    }

    private void log(LogLevel level, String category, String message, Throwable exception) {
        Preconditions.checkNotNull(message);
        // CUSTOM lines need a caller-supplied category; every other level takes its label from
        // LEVEL_NAMES, so category must be null.
        if (level == LogLevel.CUSTOM) {
            Preconditions.checkNotNull(category);
        } else {
            Preconditions.checkNull(category);
        }
        StringBuilder sb = new StringBuilder();
        Date date = new Date();
        synchronized (lock) {
            sb.append(WireCodec.formatDate(DateTimeFormat.DATE_TIME_UTC, date));
            if (level != LogLevel.CUSTOM) {
                category = (String) LEVEL_NAMES.get(level);
            }
            sb.append(" [").append(category).append(']');
            sb.append(" ").append(message);
            if (exception != null) {
                appendTrace(sb, exception);
                // Only one level of cause is printed; deeper causes are omitted.
                if (exception.getCause() != null) {
                    appendTrace(sb, exception.getCause());
                }
            }
            synchronized (lock) {
            }
            if (this.writer == null) {
                if (level == LogLevel.ERROR) {
                    System.err.println(sb.toString());
                } else {
                    System.out.println(sb.toString());
                }
            } else {
                this.writer.println(sb.toString());
                this.writer.flush();
            }
        }
    }
}
