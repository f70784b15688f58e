/*
 * Times main-thread dispatches through LooperMessageObserver callbacks instead of a looper
 * printer. messageDispatchStarting runs only while enabled. Its first call on the main thread
 * marks that thread in dispatchFlag and creates a single token. Calls on that thread stamp start
 * times, notify both dispatches under the label "start" and return the token. messageDispatched
 * accepts only that token, computes wall and CPU durations, and passes them with the message to
 * messageDispatch and longMsgDispatch.
 */
package com.lorvodex.xhs.sliver.looper;

import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.sliver.longmsg.LongMsgDispatch;
import com.lorvodex.xhs.sliver.longmsg.LongMsgNode;
import com.lorvodex.xhs.sliver.observer.LooperMessageObserver;

public class ObserverMonitor implements LooperMessageObserver, ILooperMonitor {

    public MessageDispatch messageDispatch;

    public LongMsgDispatch longMsgDispatch;

    public Looper mainLooper;

    public MessageQueue messageQueue;
    public boolean queueNull;

    /**
     * Set to TRUE only on the main thread, so other threads read null and are not timed.
     */
    public ThreadLocal<Boolean> dispatchFlag = new ThreadLocal<>();

    /**
     * One token object serves all dispatches; messageDispatched matches it by identity.
     */
    public Object token;

    public boolean tokenCreated;
    public boolean enabled;

    public long dispatchStartWallTime = -1;

    public long dispatchStartCpuTime = -1;

    public long dispatchEndWallTime = -1;
    public long dispatchEndCpuTime = -1;

    public ObserverMonitor() {
        mainLooper = Looper.getMainLooper();
        messageQueue = mainLooper.getQueue();
        queueNull = messageQueue == null;
    }

    /**
     * Empty: exceptions thrown during dispatch are not recorded here.
     */
    @Override
    public void dispatchingThrewException(Object token, android.os.Message msg, Exception exception) {
    }

    @Override
    public LongMsgNode getLongMsgNode() {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy0Para(this, com.lorvodex.xhs.sliver.looper.ObserverMonitor.class, 23142);
        if (proxy.isSupported) {
            return (LongMsgNode) proxy.result;
        }
        if (longMsgDispatch == null) {
            return null;
        }
        return longMsgDispatch.copyNodes();
    }

    @Override
    public void flush() {
        if(PatchProxy.proxyVoid0Para(this, com.lorvodex.xhs.sliver.looper.ObserverMonitor.class, 23146)) {
            return;
        }
        if (longMsgDispatch == null) {
            return;
        }
        longMsgDispatch.sendDumpStackMessage();
    }

    @Override
    public Object messageDispatchStarting() {
        com.lorvodex.robust.PatchProxyResult proxy = PatchProxy.proxy0Para(this, com.lorvodex.xhs.sliver.looper.ObserverMonitor.class, 23135);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // While disabled, no token is returned, and messageDispatched returns early as well.
        if (!enabled) {
            return null;
        }
        // tokenCreated is checked first, so the main-thread test and token creation happen only
        // once.
        if (!tokenCreated && (Looper.getMainLooper().getThread() == Thread.currentThread())) {
            dispatchFlag.set(Boolean.TRUE);
            token = new Object();
            tokenCreated = true;
        }
        if (dispatchFlag.get() != null && dispatchFlag.get()) {
            dispatchStartWallTime = SystemClock.uptimeMillis();
            dispatchStartCpuTime = SystemClock.currentThreadTimeMillis();
            if (messageDispatch != null) {
                messageDispatch.onLabelStart("start",dispatchStartWallTime,dispatchStartCpuTime);
            }
            if (longMsgDispatch != null) {
                longMsgDispatch.beginMessage("start",dispatchStartWallTime,dispatchStartCpuTime);
            }
            return token;
        } else {
            return null;
        }
    }

    @Override
    public void messageDispatched(Object token, android.os.Message msg) {
        if (PatchProxy.proxyVoid2Para(token, msg, this, com.lorvodex.xhs.sliver.looper.ObserverMonitor.class, 23136)) {
            return;
        }
        if (!enabled) {
            return;
        }
        // A null token, returned when disabled or off the main thread, never matches.
        if (this.token != null && this.token == token) {
            dispatchEndWallTime = SystemClock.uptimeMillis();
            dispatchEndCpuTime = SystemClock.currentThreadTimeMillis();
            long duration = dispatchEndWallTime - dispatchStartWallTime;
            long cpuDuration = dispatchEndCpuTime - dispatchStartCpuTime;

            // Durations are reported as -1 when no start has been stamped, rather than as a
            // difference taken from -1.
            if (dispatchStartWallTime == -1) {
                duration = -1;
            }
            if (dispatchStartCpuTime == -1) {
                cpuDuration = -1;
            }
            if (messageDispatch != null) {
                // Passes the end times, which become the next idle reference point, together with
                // both durations and the message.
                messageDispatch.dispatchStarted( dispatchEndWallTime,dispatchEndCpuTime, duration, cpuDuration, msg);
            }
            if (longMsgDispatch != null) {
                // msg.toString may throw; in that case "err" is passed as the label.
                String messageStr = "err";
                try {
                    messageStr = msg.toString();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                longMsgDispatch.endMessage(messageStr, dispatchEndWallTime,dispatchEndCpuTime, duration, cpuDuration);
            }
        }
    }

    @Override
    public LongMsgDispatch getLongMsgDispatch() {
        return longMsgDispatch;
    }
}
