/*
 * Closes MMKVWrapper instances after the XhsKV objects that used them are garbage-collected. A
 * daemon thread blocks on referenceQueue. For each XhsKVReference it takes off, it drops the
 * reference entry and lowers the wrapper's refCount for that key. When the count reaches zero for
 * a key outside the whitelist, it posts the key to a HandlerThread with a 5 second delay. The
 * handler, under the XhsKV class lock, removes the wrapper only if its count is still zero by
 * then. Construction starts the handler before the thread, so the handler exists when the first
 * message is posted.
 */
package com.lorvodex.xhs.xhsstorage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class XhsResourceRecycler {
    /**
     * Keys listed here are never scheduled for closing.
     */
    public static final Set<String> WHITELIST = new HashSet<>();
    public Map<String, MMKVWrapper> wrappers = new ConcurrentHashMap<>();
    /**
     * Holds each registered reference strongly until it is dequeued, because a phantom reference
     * that is itself collected is never enqueued; keyed by the reference's hashCode.
     */
    public Map<Integer, XhsKVReference> references = new ConcurrentHashMap<>();
    public ReferenceQueue<XhsKV> referenceQueue = new ReferenceQueue<>();
    public Thread thread;
    public Handler handler;
    public HandlerThread recyclerThread;
    public static boolean logEnabled = false;

    {
        // Runs from the instance initializer, so creating a recycler fills the whitelist and
        // starts both threads.
        init();
    }

    public final void init() {
        if (PatchProxy.proxyVoid0Para(this, XhsResourceRecycler.class, 38900)) {
            return;
        }
        initWhitelist();
        startHandler();
        startThread();
    }

    @TryCatchReviewed
    public final void startThread() {
        if (PatchProxy.proxyVoid0Para(this, XhsResourceRecycler.class, 38901)) {
            return;
        }
        // A second call keeps the thread already running.
        if (this.thread != null) {
            return;
        }
        this.thread = new Thread("MMKV_Recycler") {
            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 38849)) {
                    return;
                }
                while (true) {
                    try {
                        // Blocks until a reference is enqueued; the cast assumes only
                        // XhsKVReference objects are registered with this queue.
                        XhsKVReference reference = (XhsKVReference) XhsResourceRecycler.this.referenceQueue.remove();
                        XhsResourceRecycler.this.references.remove(Integer.valueOf(reference.hashCode()));
                        String key = reference.getKey();
                        if (key != null) {
                            MMKVWrapper wrapper = XhsResourceRecycler.this.wrappers.get(key);
                            // Example: a refCount going from 1 to 0 for a non-whitelisted key with
                            // an open mmkv schedules a close; "home_profile" is never scheduled.
                            if (wrapper != null && wrapper.refCount.decrementAndGet() <= 0 && wrapper.mmkv != null && !XhsResourceRecycler.WHITELIST.contains(key)) {
                                if (XhsResourceRecycler.this.handler != null) {
                                    // Handler matches the token by identity, so this drops earlier
                                    // pending messages carrying this same String instance and
                                    // restarts the 5 s delay.
                                    XhsResourceRecycler.this.handler.removeCallbacksAndMessages(key);
                                }
                                Message message = Message.obtain();
                                message.obj = key;
                                if (XhsResourceRecycler.this.handler != null) {
                                    XhsResourceRecycler.this.handler.sendMessageDelayed(message, 5000L);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The exception is logged and the loop continues, so one failing reference
                        // does not stop recycling.
                        XHSLog.errorAppLogWithThrowable("MMKV_Recycler", "资源回收线程异常", e);
                    }
                }
            }
        };
        // Daemon, so this endless loop does not keep the process alive.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public final void startHandler() {
        if (PatchProxy.proxyVoid0Para(this, XhsResourceRecycler.class, 38905)) {
            return;
        }
        if (this.recyclerThread != null) {
            // quit discards messages still queued on the old looper, so pending closes there never
            // run.
            this.recyclerThread.quit();
        }
        this.recyclerThread = new HandlerThread("MMKV_Recycler");
        this.recyclerThread.start();
        this.handler = new Handler(this.recyclerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (PatchProxy.proxyVoid1Para(message, this, getClass(), 38869)) {
                    return;
                }
                // Same lock that openKV takes when skipSync is false.
                synchronized (XhsKV.class) {
                    if (message.obj instanceof String) {
                        String key = (String) message.obj;
                        if (XhsResourceRecycler.this.wrappers.containsKey(key)) {
                            MMKVWrapper wrapper = XhsResourceRecycler.this.wrappers.get(key);
                            // A count that rose again during the delay keeps the wrapper.
                            if (wrapper.refCount.get() > 0) {
                                return;
                            }
                            XhsResourceRecycler.this.wrappers.remove(key);
                            if (XhsResourceRecycler.logEnabled) {
                                Log.i("MMKV_Recycler", "close mmkv " + key);
                                wrapper.close();
                            }
                        }
                    }
                }
            }
        };
    }

    public final void initWhitelist() {
        if (PatchProxy.proxyVoid0Para(this, XhsResourceRecycler.class, 38903)) {
            return;
        }
        WHITELIST.add("com.lorvodex.xhs_preferences");
        WHITELIST.add("com.lorvodex.xhs");
        WHITELIST.add("home_profile");
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on first access, under its class-initialisation
     * lock.
     */
    public static class SingleTon {
        public static final XhsResourceRecycler INSTANCE = new XhsResourceRecycler();
    }
}
