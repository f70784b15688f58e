/*
 * Builds OkHttp Call objects whose requests pass through an interceptor chain that ends in a
 * CronetCallServerInterceptor. The factory takes the OkHttpClient dispatcher's executor and
 * request limits into one CronetDispatcher shared by all of its calls. Each CronetCall runs at
 * most once, either synchronously through execute or on the dispatcher through enqueue and
 * AsyncCronetCall, and both paths obtain the response through getResponse. Cancel, timeout,
 * failure and finish state live in atomic flags shared by the timeout watchdog, cancel and the two
 * run paths, so callFailed and callEnd are each reported at most once. Builder gathers the client,
 * interceptors and timeouts, and create3 produces the factory.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.google.common.base.Preconditions;
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetErfuException;
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetExceptionUtils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.NamedRunnable;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.xhs.RequestTag;
import okhttp3.xhs.XHSCall;

import okio.AsyncTimeout;
import okio.Timeout;

import org.chromium.net.CronetEngine;
import org.chromium.net.NetworkException;
import org.chromium.net.impl.CallbackExceptionImpl;

public class CronetCallFactory implements Call.Factory {


    /**
     * Only wraps the engine in a Builder. A client must be set on it before create3, because the
     * factory constructor reads the client's dispatcher.
     */
    public static Builder builder(CronetEngine cronetEngine) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(cronetEngine, null, CronetCallFactory.class, 30733);
        if (proxy.isSupported) {
            return (Builder) proxy.result;
        }
        return new Builder(cronetEngine);
    }

    public final OkHttpClient client;
    public final CronetDispatcher dispatcher;
    public final List<Interceptor> interceptors;
    public final RequestResponseConverter converter;
    public final int writeTimeoutMs;
    public final int readTimeoutMs;
    /**
     * Used as the fallback deadline of every call whose request carries no positive RequestTag
     * timeout.
     */
    public final int callTimeoutMs;


    private CronetCallFactory(
            OkHttpClient client,
            List<Interceptor> interceptors,
            RequestResponseConverter converter,
            int readTimeoutMs,
            int writeTimeoutMs,
            int callTimeoutMs) {
        // checkArgument throws IllegalArgumentException for a negative timeout, while zero is
        // accepted; for an okio AsyncTimeout, zero means no deadline.
        Preconditions.checkArgument(readTimeoutMs >= 0, "Read timeout mustn't be negative!");
        Preconditions.checkArgument(writeTimeoutMs >= 0, "Write timeout mustn't be negative!");
        Preconditions.checkArgument(callTimeoutMs >= 0, "Call timeout mustn't be negative!");
        this.client = client;
        this.converter = converter;
        this.interceptors = interceptors;

        this.readTimeoutMs = readTimeoutMs;
        this.writeTimeoutMs = writeTimeoutMs;
        this.callTimeoutMs = callTimeoutMs;

        // The executor is reused, but maxRequests and maxRequestsPerHost are copied once as ints,
        // so later changes to the client's dispatcher limits do not reach this dispatcher.
        dispatcher = new CronetDispatcher(client.dispatcher().executorService());
        dispatcher.setMaxRequests(client.dispatcher().getMaxRequests());
        dispatcher.setMaxRequestsPerHost(client.dispatcher().getMaxRequestsPerHost());
    }

    @Override
    public Call newCall(Request request) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(request, this, CronetCallFactory.class, 30734);
        if (proxy.isSupported) {
            return (Call) proxy.result;
        }
        // Each call shares the factory's interceptor list object and its CronetDispatcher, while
        // getting its own flags, timeout and listener.
        return new CronetCall(request, client, dispatcher, interceptors, this, converter);
    }

    /**
     * One request that runs at most once, by execute or by enqueue, with its own timeout watchdog,
     * event listener and atomic flags.
     */
    public static class CronetCall implements Call, XHSCall {
        public List<Interceptor> interceptors;
        public final OkHttpClient client;
        public final CronetCallFactory callFactory;
        public final RequestResponseConverter converter;
        public final Request request;
        public final CronetDispatcher dispatcher;
        public EventListener eventListener;
        public final AsyncTimeout timeout;
        public final AtomicBoolean timedOut = new AtomicBoolean();
        public final AtomicBoolean canceled = new AtomicBoolean();
        public final AtomicBoolean callFailed = new AtomicBoolean(false);
        public final AtomicBoolean callFinished = new AtomicBoolean(false);
        /**
         * When set, getResponse returns the chain's response even if the call was canceled in the
         * meantime.
         */
        public final AtomicBoolean backupResponseUsed = new AtomicBoolean(false);
        public boolean executed;
        /**
         * Handed to the terminal interceptor; cancel can reach the Cronet request only once a
         * value is present here.
         */
        public final AtomicReference<RequestResponseConverter.CronetRequestAndOkHttpResponse> responseRef = new AtomicReference<>();

        @Override
        public Request request() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30713);
            if (proxy.isSupported) {
                return (Request) proxy.result;
            }
            return request;
        }

        @Override
        public Response execute() throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30714);
            if (proxy.isSupported) {
                return (Response) proxy.result;
            }
            // The flag is checked and set under the call's lock, so of two threads calling execute
            // or enqueue only one runs the call and the other gets IllegalStateException.
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already Executed");
                executed = true;
            }

            // The watchdog starts before the interceptors run, so time spent in them counts toward
            // the call deadline.
            timeout.enter();

            try {
                eventListener.callStart(this);
                eventListener.callExecuteStart(this);
                // Dispatch the request.
                dispatcher.executed(this);

                // Response获取
                return getResponse();

            } catch (IOException e) {
                IOException ret = e;
                // If we already timed out, throw that in response
                if (!(e instanceof InterruptedIOException) && timedOut.get()) {
                    ret = new InterruptedIOException("timeout");
                }

                // compareAndSet reports callFailed only once across both run paths. A recorded
                // failure also keeps finish from exiting the timeout and reporting callEnd.
                if (callFailed.compareAndSet(false, true)) {
                    eventListener.callFailed(this, ret);
                }

                throw ret;
            } finally {
                // Runs on success and on every exception, so the dispatcher always learns that the
                // synchronous call is over.
                dispatcher.finishSync(this);
            }
        }

        @Override
        public void enqueue(Callback responseCallback) {
            if (PatchProxy.proxyVoid1Para(responseCallback, this, CronetCall.class, 30717)) {
                return;
            }
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already Executed");
                executed = true;
            }

            // callExecuteStart and timeout.enter wait for AsyncCronetCall.execute, so time spent
            // queued does not count toward the deadline.
            eventListener.callStart(this);

            dispatcher.enqueue(new AsyncCronetCall(responseCallback));
        }

        @Override
        public void cancel() {
            if (PatchProxy.proxyVoid0Para(this, CronetCall.class, 30719)) {
                return;
            }
            // getAndSet turns repeated cancels into no-ops. If no Cronet request is stored yet,
            // only the flag is set, and getResponse checks it after the chain returns.
            if (canceled.getAndSet(true)) return;
            RequestResponseConverter.CronetRequestAndOkHttpResponse response = responseRef.get();
            if (response != null) response.getUrlRequest().cancel();
        }

        public void finish() {
            if (PatchProxy.proxyVoid0Para(this, CronetCall.class, 30726)) {
                return;
            }
            // Exits the timeout and reports callEnd at most once, and only when no failure was
            // recorded.
            if (!callFailed.get() && callFinished.compareAndSet(false, true)) {
                timeout.exit();
                eventListener.callEnd(this);
            }
        }


        // --------------------- internal ------------------

        private CronetCall(Request request,
                           OkHttpClient client,
                           CronetDispatcher dispatcher,
                           List<Interceptor> interceptors,
                           CronetCallFactory callFactory,
                           RequestResponseConverter converter) {
            this.request = request;
            this.dispatcher = dispatcher;
            this.interceptors = interceptors;
            this.client = client;
            this.callFactory = callFactory;
            this.converter = converter;

            this.timeout = new AsyncTimeout() {
                @Override
                public void timedOut() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 30656)) {
                        return;
                    }
                    // The flag is set before cancel, so the IOException from the canceled request
                    // is rethrown as InterruptedIOException("timeout") by both run paths.
                    CronetCall.this.timedOut.compareAndSet(false, true);
                    CronetCall.this.cancel();
                }
            };

            // timeout if requestTimeout is configured, or use the default callFactory configured
            RequestTag tag = request.tag(RequestTag.class);
            // For example, a tag of 3000 gives a 3000 ms deadline, while a tag of 0 or below, or
            // no tag, falls back to the factory's callTimeoutMs.
            if (tag != null && tag.getRequestTimeoutMs() > 0) {
                timeout.timeout(tag.getRequestTimeoutMs(), TimeUnit.MILLISECONDS);
            } else {
                timeout.timeout(callFactory.callTimeoutMs, TimeUnit.MILLISECONDS);
            }

            // setEventListener can replace this listener only until execute or enqueue marks the
            // call executed.
            this.eventListener = client.eventListenerFactory().create(this);
        }

        @TryCatchReviewed
        public Response getResponse() throws IOException {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30727);
            if (proxy.isSupported) {
                return (Response) proxy.result;
            }

            // Build a full stack of interceptors.
            List<Interceptor> interceptors = new ArrayList<>();
            // Client interceptors come first and the factory's second, so client interceptors see
            // the request first and the response last.
            interceptors.addAll(client.interceptors());
            interceptors.addAll(this.interceptors);

            // the terminal interceptor goes last and runs the request on Cronet
            Interceptor terminalInterceptor = new CronetCallServerInterceptor(converter, callFactory, responseRef);
            interceptors.add(terminalInterceptor);

            // The chain starts at index 0 and uses the client's connect, read and write timeouts.
            Interceptor.Chain chain = new RealInterceptorChain(interceptors, null, null, 0, request, this,
                    client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
            try {
                Response resp = chain.proceed(request);
                // With useBackupResponse called, the response is returned even after cancellation.
                // Otherwise a canceled call closes the response and fails with
                // IOException("Canceled").
                if (backupResponseUsed.get()) {
                    return resp;
                } else if (canceled.get()) {
                    Util.closeQuietly(resp);
                    throw new IOException("Canceled");
                }
                return resp;
            } catch (IOException e) {
                // Only a NetworkException found exactly as the cause's cause is converted by
                // CronetExceptionUtils; a NetworkException at any other depth is not matched here.
                if (e.getCause() != null && e.getCause().getCause() instanceof NetworkException) {
                    throw CronetExceptionUtils.convertNetworkException(
                            ((NetworkException)e.getCause().getCause())
                    );
                }
                // a failing upload data provider surfaces as a callback exception
                if (e.getCause() instanceof CallbackExceptionImpl && e.getMessage().contains("Exception received from UploadDataProvider")) {
                    throw new CronetErfuException(e.getMessage());
                }
                throw e;
            }
        }

        @Override
        public boolean isCanceled() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30722);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            return canceled.get();
        }

        @Override
        public Timeout timeout() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30725);
            if (proxy.isSupported) {
                return (Timeout) proxy.result;
            }
            return timeout;
        }

        @Override
        public EventListener newEventListener(Call call) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(call, this, CronetCall.class, 30723);
            if (proxy.isSupported) {
                return (EventListener) proxy.result;
            }
            return client.eventListenerFactory().create(call);
        }

        @Override
        public synchronized void setEventListener(EventListener eventListener) {
            if (PatchProxy.proxyVoid1Para(eventListener, this, CronetCall.class, 30724)) {
                return;
            }
            // Shares the call's lock with execute and enqueue, so the listener that saw callStart
            // keeps receiving the later events.
            if (executed) {
                return;
            }
            this.eventListener = eventListener;
        }

        /**
         * xhs: 相较于OkHttp, 新加了一个备用response不被cancel的能力
         */
        @Override
        public void useBackupResponse() {
            if (PatchProxy.proxyVoid0Para(this, CronetCall.class, 30720)) {
                return;
            }
            // Only sets the flag; it takes effect when getResponse checks it after the chain
            // returns, so it must be called before then.
            backupResponseUsed.set(true);
        }

        @Override
        public Call clone() {
            PatchProxyResult proxy = PatchProxy.proxy0Para(this, CronetCall.class, 30718);
            if (proxy.isSupported) {
                return (Call) proxy.result;
            }
            // The new call goes through the factory for the same request with fresh flags, timeout
            // and listener, so it can run even after this call has run.
            return callFactory.newCall(request());
        }

        public class AsyncCronetCall extends NamedRunnable {
            public final Callback responseCallback;

            /**
             * volatile so that a counter swapped in by shareCallsPerHost is seen by other threads.
             * After sharing, both calls update one AtomicInteger.
             */
            public volatile AtomicInteger callsPerHostCounter = new AtomicInteger(0);

            public AsyncCronetCall(Callback responseCallback) {
                super("cronet_async_runnable");
                this.responseCallback = responseCallback;
            }

            /**
             * Attempt to enqueue this async call on {@code executorService}. This will attempt to clean
             * up if the executor has been shut down by reporting the call as failed.
             */
            @TryCatchReviewed
            public void executeOn(ExecutorService executorService) {
                if (PatchProxy.proxyVoid1Para(executorService, this, AsyncCronetCall.class, 30700)) {
                    return;
                }
                // On a normal hand-off, finishAsync is left to execute's finally block. Here it
                // runs only when the task was not handed off: a rejection reports onFailure first,
                // and any other exception propagates after finishAsync.
                boolean success = false;
                try {
                    executorService.execute(this);
                    success = true;
                } catch (RejectedExecutionException e) {
                    InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                    ioException.initCause(e);
                    responseCallback.onFailure(CronetCall.this, ioException);
                } finally {
                    if (!success) {
                        getDispatcher(CronetCall.this).finishAsync(this);
                    }
                }
            }

            public AtomicInteger callsPerHost() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, AsyncCronetCall.class, 30695);
                if (proxy.isSupported) {
                    return (AtomicInteger) proxy.result;
                }
                return callsPerHostCounter;
            }

            public void shareCallsPerHost(AsyncCronetCall other) {
                if (PatchProxy.proxyVoid1Para(other, this, AsyncCronetCall.class, 30696)) {
                    return;
                }
                callsPerHostCounter = other.callsPerHostCounter;
            }

            public String host() {
                PatchProxyResult proxy = PatchProxy.proxy0Para(this, AsyncCronetCall.class, 30697);
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                // Read from the request URL on each call.
                return (getRequest(CronetCall.this)).url().host();
            }

            @TryCatchReviewed
            @Override
            public void execute() {
                if (PatchProxy.proxyVoid0Para(this, AsyncCronetCall.class, 30701)) {
                    return;
                }
                // Set before onResponse, so an IOException thrown by the callback itself is not
                // reported again through callFailed or onFailure.
                boolean signalledCallback = false;
                eventListener.callExecuteStart(CronetCall.this);
                timeout.enter();
                try {
                    Response response = getResponse();
                    signalledCallback = true;
                    responseCallback.onResponse(CronetCall.this, response);
                } catch (IOException e) {
                    IOException ret = e;
                    // Same timeout mapping as the synchronous path: a non-interrupt IOException
                    // after the deadline becomes InterruptedIOException("timeout").
                    if (!(e instanceof InterruptedIOException) && timedOut.get()) {
                        ret = new InterruptedIOException("timeout");
                    }
                    if (!signalledCallback && callFailed.compareAndSet(false, true)) {
                        eventListener.callFailed(CronetCall.this, ret);
                    }

                    if (!signalledCallback) {
                        responseCallback.onFailure(CronetCall.this, ret);
                    }
                } catch (Throwable t) {
                    // Any other throwable cancels the call and, unless onResponse was already
                    // reached, reports an IOException carrying it as suppressed before rethrowing
                    // it on the executor thread.
                    CronetCall.this.cancel();
                    if (!signalledCallback) {
                        IOException canceledException = new IOException("canceled due to " + t);
                        canceledException.addSuppressed(t);
                        responseCallback.onFailure(CronetCall.this, canceledException);
                    }
                    throw t;
                } finally {
                    // Runs on every exit, including the rethrown throwable, so the dispatcher
                    // always learns that the async call ended.
                    getDispatcher(CronetCall.this).finishAsync(this);
                }
            }
        }

        /**
         * Static accessors that AsyncCronetCall uses to reach the outer call's request and
         * dispatcher.
         */
        public static Request getRequest(CronetCall instance) {
            return instance.request;
        }
        public static CronetDispatcher getDispatcher(CronetCall instance) {
            return instance.dispatcher;
        }
    }


    /**
     * Builder
     */
    public static class Builder extends RequestResponseConverterBasedBuilder<Builder, CronetCallFactory> {
        /**
         * With no setter called, create3 passes callTimeoutMs 10000 as the factory's read timeout
         * and readTimeoutMs 0 as its call timeout. The factory therefore gets readTimeoutMs 10000,
         * writeTimeoutMs 10000 and callTimeoutMs 0.
         */
        public int callTimeoutMs = 10000;
        public int writeTimeoutMs = 10000;
        public int readTimeoutMs = 0;
        public OkHttpClient client = null;
        /**
         * The factory stores this same list, so interceptors added after create3 still reach later
         * calls through getResponse.
         */
        public final List<Interceptor> interceptors = new ArrayList<>();

        public Builder(CronetEngine cronetEngine) {
            super(cronetEngine, Builder.class);
        }

        public Builder addInterceptor(Interceptor interceptor) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(interceptor, this, Builder.class, 30612);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder setCallTimeout(int milliSeconds) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(milliSeconds), this, Builder.class, 30620);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            Preconditions.checkArgument(milliSeconds >= 0, "Call timeout mustn't be negative!");
            // For example, setCallTimeout(5000) stores 5000 in readTimeoutMs, which create3 passes
            // as the factory's call timeout, so the factory's callTimeoutMs becomes 5000.
            readTimeoutMs = milliSeconds;
            return this;
        }

        public Builder setReadTimeout(int milliSeconds) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(milliSeconds), this, Builder.class, 30603);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            Preconditions.checkArgument(milliSeconds >= 0, "Read timeout mustn't be negative!");
            // The value is stored in callTimeoutMs, which create3 passes as the factory's read
            // timeout.
            callTimeoutMs = milliSeconds;
            return this;
        }

        public Builder setWriteTimeout(int milliSeconds) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(milliSeconds), this, Builder.class, 30617);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            Preconditions.checkArgument(milliSeconds >= 0, "Write timeout mustn't be negative!");
            writeTimeoutMs = milliSeconds;
            return this;
        }

        public Builder setDefaultTimeout(int milliSeconds) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(milliSeconds), this, Builder.class, 30623);
            if (proxy.isSupported) {
                return (Builder) proxy.result;
            }
            // All three fields end equal, so the field pairing does not matter here; for example,
            // setDefaultTimeout(8000) gives 8000 for call, read and write.
            setCallTimeout(milliSeconds);
            setReadTimeout(milliSeconds);
            setWriteTimeout(milliSeconds);
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            // Not checked for null; a null client fails in the factory constructor when its
            // dispatcher is read.
            this.client = client;
            return this;
        }

        @Override
        public CronetCallFactory create3(RequestResponseConverter converter) {
            PatchProxyResult proxy = PatchProxy.proxy1Para(converter, this, Builder.class, 30626);
            if (proxy.isSupported) {
                return (CronetCallFactory) proxy.result;
            }
            // Arguments bind by position to the constructor's read, write and call parameters, so
            // callTimeoutMs becomes the read timeout and readTimeoutMs becomes the call timeout.
            return new CronetCallFactory(client, interceptors, converter, callTimeoutMs, writeTimeoutMs, readTimeoutMs);
        }
    }
}
