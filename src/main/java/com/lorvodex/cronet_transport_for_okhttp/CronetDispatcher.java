/*
 * Schedules Cronet calls under OkHttp-style limits. enqueue puts async calls in the ready deque.
 * promoteCalls then moves them, in queue order, to the running deque while the total stays under
 * maxRequests and each call's per-host counter stays under maxRequestsPerHost. It starts them on
 * the executor after releasing the lock. Sync calls are only tracked, through executed and
 * finishSync. Every finish removes the call, promotes again, and runs idleCallback when nothing is
 * left running. The deques are guarded by this object's monitor.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory.CronetCall;
import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory.CronetCall.AsyncCronetCall;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.internal.Util;

public class CronetDispatcher {
    @Nullable
    public ExecutorService executorService;
    /**
     * Ready async calls in the order they'll be run.
     */
    public final Deque<AsyncCronetCall> readyAsyncCalls = new ArrayDeque<>();

    public final Deque<AsyncCronetCall> runningAsyncCalls = new ArrayDeque<>();

    /**
     * Running synchronous calls. Includes canceled calls that haven't finished yet.
     */
    public final Deque<CronetCall> runningSyncCalls = new ArrayDeque<>();

    /**
     * Runs when a finish leaves no sync or async call running. It is read under the lock but
     * invoked outside it.
     */
    @Nullable
    public Runnable idleCallback;
    /**
     * 单个 {@link CronetDispatcher} 内限制同时执行的请求的个数
     */
    public int maxRequests = 64;
    /**
     * 同时进行请求的单个 Host 会阻塞剩余的请求
     */
    public int maxRequestsPerHost = 8;

    public CronetDispatcher() {
    }

    public CronetDispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void enqueue(AsyncCronetCall call) {
        if (PatchProxy.proxyVoid1Para(call, this, CronetDispatcher.class, 30830)) {
            return;
        }
        synchronized (this) {
            readyAsyncCalls.add(call);
            // 复制已存在请求的原子计数引用实现共享单 Host 的全局流量控制
            AsyncCronetCall existedCall = findRunningCallForHost(call.host());
            if (existedCall != null) call.shareCallsPerHost(existedCall);
        }

        // 执行请求
        promoteCalls();
    }

    /**
     * Only records the sync call so that runningCallsCount includes it; sync calls are not held
     * back by maxRequests or the per-host limit.
     */
    public synchronized void executed(CronetCall call) {
        if (PatchProxy.proxyVoid1Para(call, this, CronetDispatcher.class, 30839)) {
            return;
        }
        runningSyncCalls.add(call);
    }

    public synchronized ExecutorService executorService() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetDispatcher.class, 30826);
        if (proxyResult.isSupported) {
            return (ExecutorService) proxyResult.result;
        }
        // Lazily creates a pool with no core threads, no thread limit and a SynchronousQueue. Each
        // submitted call is therefore handed straight to a thread, and idle threads end after 60
        // seconds.
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    @Nullable
    public final AsyncCronetCall findRunningCallForHost(String host) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(host, this, CronetDispatcher.class, 30832);
        if (proxyResult.isSupported) {
            return (AsyncCronetCall) proxyResult.result;
        }
        for (AsyncCronetCall call : runningAsyncCalls) {
            if (call.host().equals(host)) return call;
        }
        for (AsyncCronetCall call : readyAsyncCalls) {
            if (call.host().equals(host)) return call;
        }
        return null;
    }

    public void finishAsync(AsyncCronetCall call) {
        if (PatchProxy.proxyVoid1Para(call, this, CronetDispatcher.class, 30841)) {
            return;
        }
        // 调用计数减一
        call.callsPerHost().decrementAndGet();
        // The per-host counter is decremented before removal, so the promoteCalls that finish
        // triggers already sees the freed host slot.
        finish(runningAsyncCalls, call);
    }

    public void finishSync(CronetCall call) {
        if (PatchProxy.proxyVoid1Para(call, this, CronetDispatcher.class, 30843)) {
            return;
        }
        finish(runningSyncCalls, call);
    }

    public final <T> void finish(Deque<T> calls, T call) {
        if (PatchProxy.proxyVoid2Para(calls, call, this, CronetDispatcher.class, 30845)) {
            return;
        }
        Runnable idleCallback;
        synchronized (this) {
            // A call finished twice, or one never added, is missing from the deque and raises
            // AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            idleCallback = this.idleCallback;
        }

        // Promotion follows every finish because a freed global or per-host slot may let waiting
        // calls start.
        boolean isRunning = promoteCalls();
        if (!isRunning && idleCallback != null) {
            idleCallback.run();
        }
    }

    public final boolean promoteCalls() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetDispatcher.class, 30837);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        List<AsyncCronetCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            for (Iterator<CronetCall.AsyncCronetCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {

                //总并发控制
                AsyncCronetCall call = i.next();
                // This is break rather than continue because once the global limit is hit no later
                // call can start either. A host at its limit only skips that call: with
                // maxRequestsPerHost 8 and one host at 8, later calls for other hosts still start.
                if (runningAsyncCalls.size() >= maxRequests) break; // Max concurrent request.

                // 单 Host 并发控制
                if (call.callsPerHost().get() >= maxRequestsPerHost) continue;

                // 讲请求整理后移除等待队列
                i.remove();
                // The counter and running deque are updated inside the lock, so a concurrent
                // promoteCalls cannot pick the same call or overshoot either limit.
                call.callsPerHost().incrementAndGet();
                executableCalls.add(call);
                runningAsyncCalls.add(call);
            }
            isRunning = runningCallsCount() > 0;
        }

        // executeOn is called after the synchronized block ends; executorService() takes the lock
        // only briefly to create or fetch the pool.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            AsyncCronetCall call = executableCalls.get(i);
            call.executeOn(executorService());
        }

        return isRunning;
    }

    public void setMaxRequests(int maxRequests) {
        if (PatchProxy.proxyVoid1Para(new Integer(maxRequests), this, CronetDispatcher.class, 30828)) {
            return;
        }
        // Values below 1 are rejected. After a valid change promoteCalls runs, so a raised limit
        // lets waiting calls start at once; setMaxRequestsPerHost follows the same rule.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        synchronized (this) {
            this.maxRequests = maxRequests;
        }
        promoteCalls();
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (PatchProxy.proxyVoid1Para(new Integer(maxRequestsPerHost), this, CronetDispatcher.class, 30829)) {
            return;
        }
        if (maxRequestsPerHost < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerHost);
        }
        synchronized (this) {
            this.maxRequestsPerHost = maxRequestsPerHost;
        }
        promoteCalls();
    }

    /**
     * Returns the number of running calls.
     */
    public synchronized int runningCallsCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetDispatcher.class, 30850);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
