/*
 * Reusable record of one dispatched message, an idle gap, or a merged run of dispatches, linked
 * through next into MessageCollector's queue. accumulate folds further dispatches into the record,
 * and reset clears it for reuse.
 */
package com.lorvodex.xhs.sliver.looper;

import com.lorvodex.robust.PatchProxy;

public class Message {

    public int what;
    public MessageType type;
    public boolean isAsynchronous;
    public long wallDuration;
    public long cpuDuration;
    /**
     * Number of dispatches folded into this record; starts at 1, and accumulate adds one per
     * merge.
     */
    public int count = 1;

    public int arg1;
    public int arg2;
    public String obj;
    public long when;
    public String target;
    public String callback;
    /**
     * Wall-clock creation time; reset zeroes it, and MessageCollector.obtain stamps it again.
     */
    public long sysTime = System.currentTimeMillis();
    public Message next;
    public boolean isDispatching;

    /**
     * For example, a record with 40 ms wall time and count 1 that accumulates 25 ms ends at 65 ms
     * and count 2.
     */
    public void accumulate(long wallDuration, long cpuDuration) {
        if (PatchProxy.proxyVoid2Para(new Long(wallDuration), new Long(cpuDuration), this, Message.class, 23077)) {
            return;
        }
        this.wallDuration += wallDuration;
        this.cpuDuration += cpuDuration;
        count++;
    }

    public void reset() {
        if (PatchProxy.proxyVoid0Para(this, Message.class, 23078)) {
            return;
        }
        what = 0;
        arg1 = 0;
        arg2 = 0;
        obj = null;
        when = 0;
        target = null;
        callback = null;
        isAsynchronous = false;
        next = null;
        sysTime = 0;
        type = null;
        wallDuration = 0;
        cpuDuration = 0;
        // Left at 0 here; MessageCollector.obtain sets it back to 1 after calling reset.
        count = 0;
        isDispatching = false;
    }

    @Override
    public String toString() {
        // Idle records carry only timing, so their string leaves out the message fields.
        if (type == MessageType.IDLE) {
            return "Message{" +
                    "type=" + type +
                    ", wallDuration=" + wallDuration +
                    ", cpuDuration=" + cpuDuration +
                    ", sysTime=" + sysTime +
                    '}';
        }
        return "Message{" +
                "what=" + what +
                ", type=" + type +
                ", isAsynchronous=" + isAsynchronous +
                ", wallDuration=" + wallDuration +
                ", cpuDuration=" + cpuDuration +
                ", count=" + count +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", obj='" + obj + '\'' +
                ", when=" + when +
                ", target='" + target + '\'' +
                ", callback='" + callback + '\'' +
                ", sysTime=" + sysTime +
                ", isDispatching=" + isDispatching +
                '}';
    }
}
