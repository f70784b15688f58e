/*
 * Keeps a bounded history of main-thread dispatches as a singly linked queue of Message records,
 * oldest at head. Once POOL_SIZE records exist, obtain recycles the head, so with records from
 * obtain the queue holds at most 300 entries. On a dispatch end, collectMessage and collectGroup
 * fold the dispatch into the tail when shouldStartNewRecord allows; otherwise they start a new
 * record, so runs of short ordinary messages merge into one entry. collectIdle adds a record only
 * for idle gaps over 100 ms.
 */
package com.lorvodex.xhs.sliver.looper;

import android.os.Handler;
import android.os.SystemClock;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MessageCollector {

    /**
     * Upper bound, in ms, on the combined wall time of a merged tail record.
     */
    public static final long MERGE_THRESHOLD = 300;

    /**
     * Queue length at which obtain starts recycling the oldest record instead of allocating a new
     * one.
     */
    public static final long POOL_SIZE = 300;

    public Message head;
    public Message tail;
    public int size;


    /**
     * Appends at the tail; synchronized like obtain, so head, tail and size change together.
     */
    public final synchronized void enqueue(Message message) {
        if (PatchProxy.proxyVoid1Para(message, this, MessageCollector.class, 23087)) {
            return;
        }
        if (head == null) {
            head = message;
        } else {
            tail.next = message;
        }
        tail = message;
        size++;
    }


    public void collectIdle(long wallDuration, long cpuDuration) {
        if (PatchProxy.proxyVoid2Para(new Long(wallDuration), new Long(cpuDuration), this, MessageCollector.class, 23086)) {
            return;
        }
        // Idle gaps of 100 ms or less are dropped; for example, 150 ms idle with 2 ms CPU becomes
        // an IDLE record.
        if (wallDuration > 100) {
            Message dispatchMessage = obtain();

            dispatchMessage.wallDuration = wallDuration;
            dispatchMessage.cpuDuration = cpuDuration;
            dispatchMessage.type = MessageType.IDLE;
            enqueue(dispatchMessage);
        }
    }


    public void collectGroup(long wallDuration, long cpuDuration, int what, String callback, String target, boolean isEnd) {
        if (PatchProxy.proxyVoid(new Object[]{new Long(wallDuration), new Long(cpuDuration), new Integer(what), callback, target, new Boolean(isEnd)}, this, MessageCollector.class, 23082)) {
            return;
        }
        // Merging happens only on an end event. shouldStartNewRecord returns true on an empty
        // queue, so tail is non-null whenever accumulate runs. A start event always gets its own
        // record marked isDispatching.
        if (isEnd && !shouldStartNewRecord(wallDuration, target)) {
            tail.accumulate(wallDuration, cpuDuration);
        } else {
            Message dispatchMessage = obtain();
            dispatchMessage.what = what;
            dispatchMessage.callback = callback;
            dispatchMessage.target = target;
            dispatchMessage.wallDuration = wallDuration;
            dispatchMessage.cpuDuration = cpuDuration;
            // A target naming ActivityThread$H makes an ACTIVITY_THREAD_H record, which
            // shouldStartNewRecord never merges into or out of.
            if (target != null && target.contains("android.app.ActivityThread$H")) {
                dispatchMessage.type = MessageType.ACTIVITY_THREAD_H;
            } else {
                dispatchMessage.type = MessageType.GROUP;
            }
            dispatchMessage.isDispatching = !isEnd;
            enqueue(dispatchMessage);
        }
    }


    public void collectMessage(long wallDuration, long cpuDuration, android.os.Message message, boolean end) {
        if (PatchProxy.proxyVoid4Para(new Long(wallDuration), new Long(cpuDuration), message, new Boolean(end), this, MessageCollector.class, 23083)) {
            return;
        }
        Handler target = message.getTarget();
        // A message with no target handler gets an empty class name, which can never match
        // ActivityThread$H.
        String targetClsName = target != null ? target.getClass().getName() : "";
        if (end && !shouldStartNewRecord(wallDuration, targetClsName)) {
            tail.accumulate(wallDuration, cpuDuration);
        } else {
            Message dispatchMessage = obtain();
            dispatchMessage.what = message.what;
            dispatchMessage.callback = "";
            Runnable callback = message.getCallback();
            if (callback != null) {
                dispatchMessage.callback = callback.getClass().getName();
            }
            dispatchMessage.target = targetClsName;
            dispatchMessage.wallDuration = wallDuration;
            dispatchMessage.cpuDuration = cpuDuration;
            long when = message.getWhen();
            if (when != 0) {
                // Computes when minus (now minus wallDuration). For example, when 10000, now 10050
                // and wallDuration 80 give 30.
                dispatchMessage.when = when - SystemClock.uptimeMillis() + wallDuration;
            } else {
                dispatchMessage.when = 0;
            }
            dispatchMessage.arg1 = message.arg1;
            dispatchMessage.arg2 = message.arg2;
            dispatchMessage.isAsynchronous = message.isAsynchronous();
            // String concatenation turns a null obj into the text "null" instead of null.
            dispatchMessage.obj = message.obj + "";
            if (targetClsName.contains("android.app.ActivityThread$H")) {
                dispatchMessage.type = MessageType.ACTIVITY_THREAD_H;
            } else {
                dispatchMessage.type = MessageType.GROUP;
            }
            dispatchMessage.isDispatching = !end;
            enqueue(dispatchMessage);
        }
    }


    public final synchronized Message obtain() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, MessageCollector.class, 23088);
        if (proxy.isSupported) {
            return (Message) proxy.result;
        }
        // At capacity, the head record is unlinked, cleared and restamped. reset zeroes count, so
        // count is set back to 1 here.
        if (size >= POOL_SIZE) {
            Message result = head;
            head = result.next;
            size--;
            result.next = null;
            result.reset();
            result.sysTime = System.currentTimeMillis();
            result.count = 1;
            return result;
        } else {
            return new Message();
        }
    }


    public final boolean shouldStartNewRecord(long wallDuration, String targetClassName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Long(wallDuration), targetClassName, this, MessageCollector.class, 23085);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (head == null) {
            return true;
        }
        MessageType type = tail.type;
        // IDLE, ACTIVITY_THREAD_H and QUEUE_MESSAGE tails are never extended.
        if (type == MessageType.IDLE || type == MessageType.ACTIVITY_THREAD_H || type == MessageType.QUEUE_MESSAGE) {
            return true;
        }
        if (targetClassName != null && targetClassName.contains("android.app.ActivityThread$H")) {
            return true;
        }
        // Otherwise the tail merges while the sum stays within 300 ms. For example, tail 250 plus
        // 40 merges (290), while tail 250 plus 60 starts a new record (310).
        return (tail.wallDuration + wallDuration) > MERGE_THRESHOLD;
    }
}
