/*
 * Limits how many asynchronous calls run at once: at most maxRequests overall and
 * maxRequestsPerHost per host. Synchronous calls are tracked only for counting. New async calls
 * wait in the ready queue, and promoteCalls moves those that fit into the running queue. It starts
 * them outside the lock on a lazily built executor and runs again after every finish, so freed
 * slots are refilled.
 */
package com.lorvodex.cronet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

import org.jetbrains.annotations.Nullable;

public class XYDispatcher {
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    @Nullable
    public ExecutorService executorService;
    public final Deque<XYCronetCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    public final Deque<XYCronetCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    public final Deque<XYCronetCall> runningSyncCalls = new ArrayDeque<>();

    public void enqueue(XYCronetCall.AsyncCall call) {
        synchronized (this) {
            this.readyAsyncCalls.add(call);
            // Because the new call is already queued, the search returns the call itself when no
            // other running or ready call has its host.
            XYCronetCall.AsyncCall existingCall = this.findExistingCallWithHost(call.host());
            if (existingCall != null) {
                call.reuseCallsPerHostFrom(existingCall);
            }
        }

        this.promoteCalls();
    }

    public synchronized void executed(XYCronetCall call) {
        this.runningSyncCalls.add(call);
    }

    public synchronized ExecutorService executorService() {
        if (this.executorService == null) {
            // Zero core threads, no thread limit, a 60-second idle timeout and a hand-off queue:
            // each submission starts at once on an idle or new non-daemon thread.
            this.executorService = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), Util.threadFactory("Cronet okhttp Dispatcher", false));
        }

        return this.executorService;
    }

    @Nullable
    public final XYCronetCall.AsyncCall findExistingCallWithHost(String host) {
        for (XYCronetCall.AsyncCall existingCall : this.runningAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }

        for (XYCronetCall.AsyncCall existingCall : this.readyAsyncCalls) {
            if (existingCall.host().equals(host)) {
                return existingCall;
            }
        }

        return null;
    }

    public void finishAsyncCall(XYCronetCall.AsyncCall call) {
        // The per-host count drops before the call leaves the running queue, so the promoteCalls
        // run inside finish can admit another call to that host.
        call.callsPerHost().decrementAndGet();
        this.finish(this.runningAsyncCalls, call);
    }

    public final <T> void finish(Deque<T> calls, T call) {
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }

        this.promoteCalls();
    }

    public final boolean promoteCalls() {
        List<XYCronetCall.AsyncCall> executableCalls = new ArrayList<>();
        boolean isRunning;
        synchronized (this) {
            Iterator<XYCronetCall.AsyncCall> iterator = this.readyAsyncCalls.iterator();

            // Calls are visited in arrival order, and reaching maxRequests stops the walk. A call
            // whose host is full is skipped and stays queued. So with 5 calls running to one host,
            // its later calls wait while a call to another host queued behind them still starts.
            while (iterator.hasNext()) {
                XYCronetCall.AsyncCall call = iterator.next();
                if (this.runningAsyncCalls.size() >= this.maxRequests) {
                    break;
                }

                if (call.callsPerHost().get() < this.maxRequestsPerHost) {
                    iterator.remove();
                    call.callsPerHost().incrementAndGet();
                    executableCalls.add(call);
                    this.runningAsyncCalls.add(call);
                }
            }

            // Synchronous calls count here too, though they never take async slots.
            isRunning = this.runningCallsCount() > 0;
        }

        int i = 0;

        for (int size = executableCalls.size(); i < size; ++i) {
            XYCronetCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(this.executorService());
        }

        return isRunning;
    }

    public void finishSyncCall(XYCronetCall call) {
        this.finish(this.runningSyncCalls, call);
    }

    public synchronized int runningCallsCount() {
        return this.runningAsyncCalls.size() + this.runningSyncCalls.size();
    }
}
