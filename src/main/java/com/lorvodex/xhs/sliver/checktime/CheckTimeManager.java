/*
 * Runs a watchdog thread that wakes every 300 ms and measures how late each wake-up was. Overruns
 * of 50 ms or more are queued as TimeNodes in a list capped at 200, and the oldest node is
 * recycled once the cap is reached. start8 and stop switch the thread on and off through running
 * and stopRequested, and stop also clears the list. Every list change runs under the class lock.
 */
package com.lorvodex.xhs.sliver.checktime;

import android.os.SystemClock;

/**
 * 检查心跳，是否卡顿
 */
public class CheckTimeManager {

    public static TimeNode head = null;
    public static TimeNode tail = null;
    public static int size = 0;
    public static long lastTickTime = 0;

    public static boolean running = false;
    public static volatile boolean stopRequested = false;

    public static void enqueue(TimeNode node) {
        if (head == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        size++;
    }

    public static void monitorLoop() {
        // Set only on interrupt, so an interrupted thread exits for good instead of restarting
        // itself below.
        boolean interrupted = false;
        while (!stopRequested) {

            // check卡顿
            long prevTick = lastTickTime;
            if (prevTick != 0) {
                // Compares the previous tick with now, allowing for the 300 ms sleep: a wake at
                // 1370 after a tick at 1000 gives 70 ms, which is recorded, while 1330 gives 30 ms
                // and is ignored.
                recordStall(prevTick, SystemClock.uptimeMillis(), 300);
            }

            // 普通的心跳
            lastTickTime = SystemClock.uptimeMillis();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                interrupted = true;
                break;
            }
        }
        synchronized (CheckTimeManager.class) {
            running = false;
            // A start8 that came in while this thread was winding down cleared stopRequested.
            if (!interrupted && !stopRequested) start8();
        }
    }

    public static synchronized void reset() {
        head = null;
        tail = null;
        size = 0;
    }

    public static TimeNode obtainNode() {
        // Once 200 nodes are held, the oldest is unlinked and reused, so the list keeps only the
        // latest 200 stalls.
        if (size >= 200L) {
            TimeNode node = head;
            head = node.next;
            size--;
            node.next = null;
            node.reset();
            node.timestamp = System.currentTimeMillis();
            return node;
        }
        return new TimeNode();
    }

    public static synchronized void recordStall(long start, long end, long idx) {
        long cost = end - start - idx;
        if (cost < 50) {
            return;
        }
        TimeNode node = obtainNode();
        node.cost = cost;
        enqueue(node);
    }

    public static synchronized void start8() {
        stopRequested = false;
        if (running) return;
        running = true;
        // Zero makes the first pass after a start skip the check, so time spent stopped is not
        // counted as a stall.
        lastTickTime = 0;
        new Thread(CheckTimeManager::monitorLoop).start();
    }

    public static synchronized void stop() {
        stopRequested = true;
        reset();
    }
}
