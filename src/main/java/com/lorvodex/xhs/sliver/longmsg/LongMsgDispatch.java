/*
 * Samples main-thread stacks on a dedicated Looper thread while a message runs too long.
 * beginMessage stores the message's token and posts message 1 after delayMs; if endMessage comes
 * first, it clears the token and removes pending messages, so short messages leave no record.
 * Otherwise message 1 opens a LongMsgNode with a first sample, message 2 repeats every delayMs,
 * and message 3 adds one on demand, until endMessage stores the durations. Nodes form a list of at
 * most poolSize entries, and message 4 ends the looper, after which all state is cleared.
 */
package com.lorvodex.xhs.sliver.longmsg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorvodex.xhs.sliver.SliverManager;
import com.lorvodex.xhs.sliver.looper.IMsgDispatch;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 分发消息使用
 */
public class LongMsgDispatch implements IMsgDispatch {
    public LongMsgNode head;
    public LongMsgNode tail;

    public boolean looping = false; // 状态标识

    public int poolSize;
    public int delayMs;
    public int nodeCount;
    public int maxStackCount;
    public boolean useSliverStack;
    public boolean fallbackToMain;

    public long msgStartTime;
    public String msgName;
    /**
     * Token of the watched message, or 0 when none is watched; the handler compares it with the
     * tail node's token to tell whether a sample still belongs to the running message.
     */
    public AtomicLong pendingToken = new AtomicLong(0);
    public long msgToken;
    public long msgExtra;

    public long lastDumpTime = 0;
    public Handler handler;

    public LongMsgDispatch() {
        // Defaults: keep 3 nodes, sample every 1000 ms, allow 20 captures after the first per
        // message, and take main-thread stacks directly with fallback on.
        this(3, 1000, 20, false, true);
    }

    public LongMsgDispatch(int poolSize, int delayMs, int maxStackCount, boolean useSliverStack, boolean fallbackToMain) {
        this.poolSize = poolSize;
        this.delayMs = delayMs;
        this.maxStackCount = maxStackCount;
        this.useSliverStack = useSliverStack;
        this.fallbackToMain = fallbackToMain;

        startThread();
    }

    private void runLooper() {
        Looper.prepare();
        looping = true;

        handler = new Handler(Looper.myLooper()) {
            // Counts captures made by messages 2 and 3 for the current node. Message 1 resets it
            // and is not counted, so a node gets at most maxStackCount + 1 stacks.
            public long sampleCount = 0;

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        sampleCount = 0;
                        // endMessage may have cleared the token before this delayed message ran;
                        // in that case nothing is recorded.
                        if (pendingToken.get() == 0) return;

                        LongMsgNode node = newNode();
                        node.startTimeMillis = msgStartTime;
                        node.token = pendingToken.get();
                        node.msgName = msgName;
                        node.startUptime = msgToken;
                        node.extra = msgExtra;
                        appendNode(node);

                        StackItem item = new StackItem();
                        item.startTime = System.currentTimeMillis();
                        // The first sample spans from the message start to now, and lastDumpTime
                        // makes each later sample start where the previous one ended.
                        item.startWallTime = msgToken;
                        item.setEndWallTime(SystemClock.uptimeMillis());
                        lastDumpTime = item.getEndWallTime();
                        item.stackTrace = getStackOf();
                        node.addStackItem(item);

                        this.sendEmptyMessageDelayed(2, delayMs);
                        break;
                    case 2:
                        LongMsgNode tailNode = tail;
                        // Ends the periodic chain once endMessage has cleared the token or a newer
                        // message owns the tail.
                        if (tailNode == null || tailNode.token != pendingToken.get()) {
                            return;
                        }

                        StackItem item2 = new StackItem();
                        item2.startTime = System.currentTimeMillis();
                        item2.startWallTime = lastDumpTime;
                        item2.setEndWallTime(SystemClock.uptimeMillis());
                        lastDumpTime = item2.getEndWallTime();
                        StackTraceElement[] stack2 = null;
                        // Past the cap the sample keeps a null stack, which addStackItem discards,
                        // so the chain keeps running without capturing.
                        if (sampleCount < maxStackCount) {
                            stack2 = getStackOf();
                            sampleCount++;
                        }
                        item2.stackTrace = stack2;
                        tailNode.addStackItem(item2);
                        this.sendEmptyMessageDelayed(2, delayMs);
                        break;
                    case 3:
                        LongMsgNode tailNode3 = tail;
                        if (tailNode3 == null || tailNode3.token != pendingToken.get()) {
                            return;
                        }

                        StackItem item3 = new StackItem();
                        item3.startTime = System.currentTimeMillis();
                        item3.startWallTime = lastDumpTime;
                        item3.setEndWallTime(SystemClock.uptimeMillis());
                        lastDumpTime = item3.getEndWallTime();

                        StackTraceElement[] stack3 = null;
                        if (sampleCount < maxStackCount) {
                            stack3 = getStackOf();
                            sampleCount++;
                        }
                        item3.stackTrace = stack3;
                        tailNode3.addStackItem(item3);
                        break;
                    case 4:
                        // Escapes Looper.loop; the catch below swallows it, and the thread then
                        // clears its state.
                        throw new RuntimeException("stop looper");
                }
            }
        };

        try {
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        looping = false;
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        head = null;
        tail = null;
        nodeCount = 0;
        msgName = "";
        pendingToken.set(0);
        msgToken = 0;
        msgExtra = 0;
        msgStartTime = 0;
    }

    public void endMessage(String name, long start, long end, long wall, long cpu) {
        if (this.handler == null || !looping) return;

        LongMsgNode t = tail;
        // getAndSet clears the token even when the tail belongs to an older message, so any queued
        // sample for this message is ignored afterwards.
        if (t != null && t.token == pendingToken.getAndSet(0)) {
            t.wallDuration = wall;
            t.cpuStart = start;
            t.cpuDuration = cpu;
            // A node recorded under the name "start" takes the name passed at the end.
            if ("start".equals(t.msgName)) {
                t.msgName = name;
            }
        }

        try {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
            this.handler.removeMessages(3);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        msgStartTime = 0;
        msgName = "";
        msgToken = 0;
        msgExtra = 0;
    }

    public void beginMessage(String name, long wall, long extra) {
        if (this.handler == null || !looping) return;

        msgStartTime = System.currentTimeMillis();
        // The wall value serves both as the message token and as the start of the first sample;
        // clone and toJson subtract it from SystemClock.uptimeMillis.
        pendingToken.set(wall);
        msgName = name;
        msgToken = wall;
        msgExtra = extra;

        try {
            this.handler.sendEmptyMessageDelayed(1, delayMs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回所有消息的拷贝链表
     */
    public synchronized LongMsgNode copyNodes() {
        LongMsgNode head = null;
        LongMsgNode prev = null;
        LongMsgNode curr = this.head;
        while (curr != null) {
            // Runs under the same lock as appendNode and newNode, so the snapshot sees a
            // consistent chain; the copies share their StackItem objects with the originals.
            LongMsgNode copy = curr.clone();
            if (head == null) {
                head = copy;
            } else {
                prev.next = copy;
            }
            prev = copy;
            curr = curr.next;
        }

        return head;
    }

    public final synchronized void appendNode(LongMsgNode node) {
        if (head == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        nodeCount++;
    }

    public final synchronized LongMsgNode newNode() {
        // With poolSize nodes held, the oldest is unlinked and reset for reuse; with the default
        // of 3, a fourth long message evicts the first.
        if (nodeCount >= poolSize) {
            LongMsgNode node = head;
            head = node.next;
            nodeCount--;
            node.next = null;
            node.reset();
            return node;
        }
        return new LongMsgNode();
    }

    public final StackTraceElement[] getStackOf() {
        // Returns null only when the sliver stack is null and fallbackToMain is off, and
        // addStackItem then drops the sample.
        if (useSliverStack) {
            StackTraceElement[] stack = SliverManager.getStackElements();
            if (stack != null) {
                return stack;
            } else {
                if (fallbackToMain) {
                    return Looper.getMainLooper().getThread().getStackTrace();
                }

                return null;
            }
        } else {
            return Looper.getMainLooper().getThread().getStackTrace();
        }
    }

    public void sendDumpStackMessage() {
        if (this.handler == null || !looping) return;
        // msgStartTime is zero outside beginMessage and endMessage, so a dump is only requested
        // while a message runs.
        if (msgStartTime == 0) return;

        long current = SystemClock.uptimeMillis();
        if (current - lastDumpTime < 50) {
            Log.i("LongMsgDispatch", "frequent dump stack may lead crash");
            return;
        }

        LongMsgNode t = tail;
        // The tail carries this token only after message 1 has fired, so no extra sample is taken
        // before the first regular one.
        if (t != null && t.token == pendingToken.get()) {
            Log.i("LongMsgDispatch", "sendDumpStackMessage: append");
            this.handler.sendEmptyMessage(3);
        }
    }

    public final void startThread() {
        if (looping) return;
        Thread thread = new Thread(this::runLooper);
        thread.setName("LongMsgDispatch");
        thread.start();
    }
}
