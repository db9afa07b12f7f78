package com.brasaren.androidonline;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * Builds the crash report from the device info, the exception and the recent trace lines, and
 * sends it on its own thread. No server for reports is named, so the report goes to the log.
 */
final class CrashReportSender extends Thread {
    private final DeviceInfoBase deviceInfo;
    private final Throwable error;

    CrashReportSender(DeviceInfoBase deviceInfo, Throwable error) {
        super("CrashReportSender");
        this.deviceInfo = deviceInfo;
        this.error = error;
    }

    @Override
    public void run() {
        Log.error(buildReport());
    }

    final String buildReport() {
        // The device line comes first with every key asked for, since describe rejects an empty
        // key set.
        StringBuilder report = new StringBuilder(deviceInfo.describe(EnumSet.allOf(DeviceInfoKey.class)));
        for (CrashField field : CrashField.values()) {
            if (!CrashReporter.reportTypes.contains(field)) {
                continue;
            }
            // Each section is a blank line, the field name and a colon, then its content.
            report.append("\n\n").append(field).append(":\n");
            switch (field) {
                case EXCEPTION:
                    report.append(error);
                    break;
                case STACK_TRACE:
                    report.append(CrashReporter.formatStackTrace(error.getStackTrace(), 0));
                    break;
                case TRACE_LOG:
                    // Holding the list's own lock keeps writers that also lock it from changing it
                    // during iteration.
                    synchronized (CrashReporter.recentLines) {
                        Iterator lines = CrashReporter.recentLines.iterator();
                        while (lines.hasNext()) {
                            report.append(lines.next()).append('\n');
                        }
                    }
                    break;
                default:
                    // Reached only if a CrashField value is added without a matching case here.
                    Preconditions.fail();
            }
        }
        return report.toString();
    }
}
