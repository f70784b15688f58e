/*
 * Holds one thread's CPU usage as public mutable fields, with two constructors that set every
 * field and a text form for display.
 */
package com.lorvodex.scalpel.cpu.model;

import java.util.Locale;

public class ThreadInfo {
    public long threadId;
    public String threadName;
    public String groupName;
    public String processName;
    public float cpuPercent;
    public float userPercent;
    public float kernelPercent;
    public String status = "";

    public ThreadInfo() {
        threadId = -1;
        threadName = "";
        groupName = "";
        processName = "";
        cpuPercent = 0;
        userPercent = 0;
        kernelPercent = 0;
    }

    @Override
    public String toString() {
        // A negative id, such as the -1 the no-argument constructor sets, selects the short form:
        // cpuPercent 12.5 and name "main" give " 12.50% main". Locale.US keeps the decimal point a
        // dot whatever the device locale.
        if (threadId < 0) {
            return String.format(Locale.US, "%6.2f%% %s", cpuPercent, threadName);
        } else {
            return String.format(Locale.US, "%6.2f%% %d/%s(%s) %.2f%% user + %.2f%% kernel",
                    cpuPercent, threadId, threadName, processName, userPercent, kernelPercent);
        }
    }

    /**
     * Leaves processName empty and the user and kernel shares at zero, so callers set them
     * afterwards if needed.
     */
    public ThreadInfo(long threadId, String threadName, String groupName, float cpuPercent) {
        this.threadId = threadId;
        this.threadName = threadName;
        this.groupName = groupName;
        this.processName = "";
        this.cpuPercent = cpuPercent;
        userPercent = 0;
        kernelPercent = 0;
    }
}
