package com.brasaren.androidonline;

// Schedule mode of ScheduledTask algorithm.
public enum ScheduleMode {
    // On trigger, the task runs once delayMs ms have passed since the thread started waiting after the previous run.
    IMMEDIATELY,
    // On trigger, the task runs after waiting delayMs ms.
    DELAYED,
    // The task runs once delayMs ms have passed since the latest {@link ScheduledTask#trigger} call.
    ALWAYS_DELAYED
}
