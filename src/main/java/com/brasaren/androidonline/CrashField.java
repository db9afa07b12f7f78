package com.brasaren.androidonline;

/** The parts a crash report can hold, in report order. */
public enum CrashField {
    /**
     * Reports write the chosen fields in this declaration order, so reordering changes report
     * layout.
     */
    EXCEPTION,
    STACK_TRACE,
    TRACE_LOG,
}
