/*
 * Wraps a response body so that reading it tracks progress and reports the end of the body and of
 * the call to the call's EventListener. source lazily builds one buffered ResponseBodySource over
 * the original source. Each read adds to bytesReceived, enforces a known Content-Length and copies
 * the count into an optional CronetReceivedBodyTag on the request. End of stream, close or a
 * failure goes through complete, which reaches bodyComplete at most once; bodyComplete emits the
 * body event and then callEnd or callFailed, using the call's shared flags and timeout.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.lorvodex.cronet_transport_for_okhttp.CronetCallFactory.CronetCall;
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetExceptionUtils;
import com.lorvodex.cronet_transport_for_okhttp.tags.CronetReceivedBodyTag;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import javax.annotation.Nullable;

import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.chromium.net.NetworkException;

public class CronetResponseBody extends ResponseBody {
    public final ResponseBody originalBody;
    public final EventListener eventListener;
    /**
     * Created on the first source() call and reused, so every caller reads the same stream and
     * byte count.
     */
    public BufferedSource bufferedSource;
    public final CronetCall call;

    public CronetResponseBody(ResponseBody originalBody, CronetCall call, EventListener eventListener) {
        this.originalBody = originalBody;
        this.eventListener = eventListener;
        this.call = call;
    }

    /**
     * {@code Content-Length} if known, else -1.
     */
    @Override
    public long contentLength() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetResponseBody.class, 30945);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        return originalBody.contentLength();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetResponseBody.class, 30944);
        if (proxyResult.isSupported) {
            return (MediaType) proxyResult.result;
        }
        return originalBody.contentType();
    }

    @Override
    public BufferedSource source() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, CronetResponseBody.class, 30946);
        if (proxyResult.isSupported) {
            return (BufferedSource) proxyResult.result;
        }
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ResponseBodySource(originalBody.source(), contentLength()));
        }
        return bufferedSource;
    }

    @Override
    public void close() {
        if (PatchProxy.proxyVoid0Para(this, CronetResponseBody.class, 30947)) {
            return;
        }
        originalBody.close();
        // Closing sets callFailed if it is still false, so a later error-free completion in
        // bodyComplete no longer emits callEnd; the call's timeout is exited as well.
        call.callFailed.compareAndSet(false, true);
        call.timeout.exit();
    }

    public static CronetCall getCall(CronetResponseBody cronetResponseBody) {
        return cronetResponseBody.call;
    }

    public class ResponseBodySource extends ForwardingSource {
        /**
         * Expected number of bytes in the response body; -1 if that count is unknown.
         */
        public final long expectedLength;

        /**
         * Total number of bytes transferred so far. This includes only the body and not the request
         * line, headers, or chunk sizes.
         */
        public long bytesReceived;

        /**
         * Set only by close; any read after that throws IllegalStateException.
         */
        public boolean closed;

        /**
         * True if this stream has been closed, either because all requested bytes have been read (by
         * calling {@link #read} until it returns -1, or because it has been closed by {@link #close}.
         */
        public boolean completed;

        public ResponseBodySource(Source source, long expectedLength) {
            super(source);
            this.expectedLength = expectedLength;

            // A known zero-length body is completed at construction. responseBodyEnd is reported
            // with 0 bytes, and because callFailed is set first, callEnd is not.
            if (expectedLength == 0L) {
                CronetResponseBody.getCall(CronetResponseBody.this).callFailed.compareAndSet(false, true);
                complete(null);
            }
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            PatchProxyResult proxyResult = PatchProxy.proxy2Para(sink, new Long(byteCount), this, ResponseBodySource.class, 30915);
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
            if (closed) throw new IllegalStateException("closed");
            try {
                long bytesRead = delegate().read(sink, byteCount);
                // -1 marks end of stream. complete(null) reports success, and later reads at the
                // end report nothing more because completed is already set.
                if (bytesRead == -1) {
                    complete(null);
                    return -1;
                }

                long newBytesReceived = bytesReceived + bytesRead;
                // Example: expectedLength 100, 90 bytes so far and 20 more read gives 110, so
                // ProtocolException is thrown. The catch below then reports it like any other
                // IOException. An expectedLength of -1 means unknown and skips the check.
                if (expectedLength != -1L && newBytesReceived > expectedLength) {
                    throw new ProtocolException(
                            "expected " + expectedLength + " bytes but received " + newBytesReceived);
                }

                bytesReceived = newBytesReceived;
                CronetReceivedBodyTag tag = CronetResponseBody.getCall(CronetResponseBody.this).request().tag(CronetReceivedBodyTag.class);
                if (tag != null) {
                    tag.setReceivedBytes(bytesReceived);
                }
                return bytesRead;
            } catch (IOException e) {
                IOException ioException = e;
                // A Cronet NetworkException carried as the cause is converted by
                // CronetExceptionUtils before reporting.
                if (ioException.getCause() != null && ioException.getCause() instanceof NetworkException) {
                    ioException = CronetExceptionUtils.convertNetworkException((NetworkException) ioException.getCause());
                }
                // If the call has timed out and the error is not already an
                // InterruptedIOException, it is replaced by InterruptedIOException("timeout").
                // complete hands back the exception it receives, so a non-null one is thrown.
                throw complete(ioException instanceof InterruptedIOException || !CronetResponseBody.getCall(CronetResponseBody.this).timedOut.get() ? ioException : new InterruptedIOException("timeout"));
            }
        }

        @TryCatchReviewed
        @Override
        public void close() throws IOException {
            if (PatchProxy.proxyVoid0Para(this, ResponseBodySource.class, 30916)) {
                return;
            }
            // A second close returns early without closing the delegate again.
            if (closed) return;
            closed = true;
            try {
                super.close();
                complete(null);
            } catch (IOException e) {
                throw complete(e);
            }
        }

        @Nullable
        public IOException complete(@Nullable IOException e) {
            PatchProxyResult proxyResult = PatchProxy.proxy1Para(e, this, ResponseBodySource.class, 30917);
            if (proxyResult.isSupported) {
                return (IOException) proxyResult.result;
            }
            // completed makes reporting one-shot; once it is set, the exception is simply returned
            // so callers can still throw it.
            if (completed) return e;
            completed = true;
            return bodyComplete(bytesReceived, true, false, e);
        }
    }

    /**
     * Emits request events only when requestDone and response events only when responseDone, then
     * one call-level event; complete passes true for the response and false for the request.
     */
    @Nullable
    public IOException bodyComplete(
            long bytesRead,
            boolean responseDone,
            boolean requestDone,
            @Nullable IOException e) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Long(bytesRead), new Boolean(responseDone), new Boolean(requestDone), e, this, CronetResponseBody.class, 30942);
        if (proxyResult.isSupported) {
            return (IOException) proxyResult.result;
        }
        if (requestDone) {
            if (e != null) {
                eventListener.requestFailed(call, e);
            } else {
                eventListener.requestBodyEnd(call, bytesRead);
            }
        }

        if (responseDone) {
            if (e != null) {
                eventListener.responseFailed(call, e);
            } else {
                eventListener.responseBodyEnd(call, bytesRead);
            }
        }

        if (e != null) {
            // When timeout.exit() returns true, the error is wrapped as a timeout with the
            // original as cause. callFinished is set either way, so a later success cannot emit
            // callEnd.
            InterruptedIOException ex = call.timeout.exit() ? new InterruptedIOException("timeout") : null;
            if (ex != null) {
                ex.initCause(e);
                eventListener.callFailed(call, ex);
            } else {
                eventListener.callFailed(call, e);
            }
            call.callFinished.compareAndSet(false, true);
        } else if (!call.callFailed.get() && call.callFinished.compareAndSet(false, true)) {
            eventListener.callEnd(call);
        }
        return e;
    }
}
