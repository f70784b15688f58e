/*
 * Times every main-looper dispatch by hooking the looper's message logging. resetPrinter installs
 * a SliverPrinter that wraps whatever Printer was already set. Its callbacks stamp uptime and
 * thread CPU time at each '>' start line and at the matching end line. They then forward the label
 * and durations to messageDispatch and longMsgDispatch, when those are set. As an IdleHandler,
 * queueIdle re-runs resetPrinter at spaced intervals, so a printer swapped in by other code gets
 * wrapped again.
 */
package com.lorvodex.xhs.sliver.looper;

import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.sliver.longmsg.LongMsgDispatch;
import com.lorvodex.xhs.sliver.longmsg.LongMsgNode;
import com.lorvodex.xhs.sliver.utils.SliverReflectUtils;

public class LooperMonitor implements MessageQueue.IdleHandler,ILooperMonitor{


    public SliverPrinter sliverPrinter;
    public LongMsgDispatch longMsgDispatch;

    public Looper mainLooper;
    public Printer originalPrinter;

    public MessageQueue messageQueue;
    /**
     * Set once in the constructor; when true, resetPrinter does nothing.
     */
    public boolean queueNull;

    /**
     * Zero means no idle pass has happened yet; queueIdle uses it to space out resetPrinter calls.
     */
    public long lastResetTime = 0;

    public MessageDispatch messageDispatch;

    /**
     * Stays -1 until the first start line. onDispatchEnd ignores end lines while it is -1, so an
     * end seen before any start yields no durations.
     */
    public long dispatchStartWallTime = -1;

    public long dispatchStartCpuTime = -1;

    public long dispatchEndWallTime = -1;
    public long dispatchEndCpuTime = -1;

    public LooperMonitor() {
        mainLooper = Looper.getMainLooper();
        messageQueue = mainLooper.getQueue();

        queueNull = messageQueue == null;
    }



    @Override
    public LongMsgNode getLongMsgNode() {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy0Para(this, com.lorvodex.xhs.sliver.looper.LooperMonitor.class, 23069);
        if (proxy.isSupported) {
            return (LongMsgNode) proxy.result;
        }
        if (longMsgDispatch == null) {
            return null;
        }
        // Returns longMsgDispatch's copy of its nodes, or null when no dispatch is set.
        return longMsgDispatch.copyNodes();
    }

    @Override
    public void flush() {
        if(PatchProxy.proxyVoid0Para(this, com.lorvodex.xhs.sliver.looper.LooperMonitor.class, 23070)) {
            return;
        }
        if (longMsgDispatch == null) {
            return;
        }
        // Asks longMsgDispatch to send its dump-stack message; does nothing when no dispatch is
        // set.
        longMsgDispatch.sendDumpStackMessage();
    }


    public final void resetPrinter() {
        if(PatchProxy.proxyVoid0Para(this, com.lorvodex.xhs.sliver.looper.LooperMonitor.class, 23063)) {
            return;
        }
        if (queueNull) {
            return;
        }
        Printer originPrinter = null;
        // Reads Looper's private mLogging field by reflection to find the printer currently
        // installed.
        Object logging = SliverReflectUtils.getFieldValue(mainLooper,"mLogging");
        if (logging != null) {
            originPrinter = (Printer) logging;
            // Returns early when our own printer is still installed, or when a printer of the same
            // class is there (such as one from another LooperMonitor). This keeps wrappers from
            // nesting.
            if (sliverPrinter == originPrinter) {
                return;
            }else if (sliverPrinter != null && originPrinter.getClass().getName().equals(sliverPrinter.getClass().getName())) {
                Log.i("LooperMonitor", "resetPrinter: looperPrinter is set");
                return;
            }
            originalPrinter = originPrinter;
            Log.i("LooperMonitor", "resetPrinter: mLogging >> " + originPrinter.getClass().getName());
        } else {
            originalPrinter = null;
        }
        if (sliverPrinter != null) {
            // The previous wrapper is stopped, so if it is still reachable through another
            // printer's chain, it neither reports dispatches nor forwards lines.
            sliverPrinter.stop();
        }
        // If mLogging was null, originalPrinter is cleared so no removed printer is wrapped again.
        mainLooper.setMessageLogging(sliverPrinter = new SliverPrinter(originalPrinter, new ILooperDispatch() {

            @Override
            public void onDispatchStart(String label) {
                if (PatchProxy.proxyVoid1Para(label, this, getClass(), 23046)) {
                    return;
                }
                // Wall time is uptime in ms and CPU time is thread CPU ms; both go to the two
                // dispatches along with the start label.
                dispatchStartWallTime = SystemClock.uptimeMillis();
                dispatchStartCpuTime = SystemClock.currentThreadTimeMillis();
                if (messageDispatch != null) {
                    messageDispatch.onLabelStart(label,dispatchStartWallTime,dispatchStartCpuTime);
                }
                if (longMsgDispatch != null) {
                    longMsgDispatch.beginMessage(label,dispatchStartWallTime,dispatchStartCpuTime);
                }

            }

            @Override
            public void onDispatchEnd(String label) {
                if (PatchProxy.proxyVoid1Para(label, this, getClass(), 23047)) {
                    return;
                }
                if (dispatchStartWallTime == -1) {
                    return;
                }
                dispatchEndWallTime = SystemClock.uptimeMillis();
                dispatchEndCpuTime = SystemClock.currentThreadTimeMillis();
                // For example, a start of 5000 / CPU 200 and an end of 5080 / CPU 230 give
                // duration 80 and cpuDuration 30.
                long duration = dispatchEndWallTime - dispatchStartWallTime;
                long cpuDuration = dispatchEndCpuTime - dispatchStartCpuTime;
                if (messageDispatch != null) {
                    messageDispatch.dispatchEnded(label, dispatchEndWallTime,dispatchEndCpuTime, duration, cpuDuration);
                }
                if (longMsgDispatch != null) {
                    longMsgDispatch.endMessage(label, dispatchEndWallTime,dispatchEndCpuTime, duration, cpuDuration);
                }
            }
        }));
    }

    @Override
    public boolean queueIdle() {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy0Para(this, com.lorvodex.xhs.sliver.looper.LooperMonitor.class, 23062);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // re-check the looper printer at most once a minute while idle
        if (lastResetTime == 0) {
            // The first idle call only records the time; the first resetPrinter runs on an idle
            // pass at least 60000 ms later.
            lastResetTime = SystemClock.uptimeMillis();
        } else if (SystemClock.uptimeMillis() - lastResetTime >= 60 * 1000) {
            resetPrinter();
            lastResetTime = SystemClock.uptimeMillis();
        }
        // Returning true keeps this handler registered for later idle passes.
        return true;
    }

    @Override
    public LongMsgDispatch getLongMsgDispatch() {
        return longMsgDispatch;
    }
}
