/*
 * One recorded stall: its overrun in milliseconds, the wall-clock time it was logged, and the link
 * to the next node.
 */
package com.lorvodex.xhs.sliver.checktime;

import java.text.SimpleDateFormat;

public class TimeNode {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public TimeNode next;
    public long timestamp = System.currentTimeMillis();      // 时间戳
    public long cost = 0;

    // 对象池复用
    public void reset() {
        next = null;
        timestamp = 0;
        cost = 0;
    }
}
