/*
 * Runs one OkHttp request through a Cronet UrlRequest and turns the outcome into an OkHttp
 * Response. setupRequest must come first. It creates a fresh message loop, callback and input
 * stream, rewrites the body headers, picks an output stream and builds the UrlRequest.
 * readResponse then flushes the body and runs the loop until a callback marks the response
 * received; the returned body pulls further data through readBuffer. The callbacks run as tasks on
 * that loop, record their results in this object's fields and stop the loop, and stopping the loop
 * is what ends each blocking wait.
 */
package com.lorvodex.cronet;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.AsyncTimeout;
import okio.Okio;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class XYCronetTransmitter {
    /**
     * Static, so one engine is shared by every transmitter and is fixed when the class is first
     * initialized.
     */
    public static CronetEngine engine = XYCronet.getEngine();
    public OkHttpClient client;
    public final Call call;
    public EventListener eventListener;
    public XYCronetMessageLoop messageLoop;
    public XYCronetOutputStream outputStream;
    public XYCronetInputStream inputStream;
    public XYCronetTransmitter.XYCronetRequestCallback requestCallback;
    public UrlRequest urlRequest;
    public String currentUrl = "";
    public boolean responseReceived;
    public UrlResponseInfo responseInfo;
    public IOException exception;
    public boolean chunked = false;
    public int timeoutMillis = 0;
    public boolean canceled;
    public int attempts = 0;
    public Request request;
    /**
     * A watchdog for the whole call. It is armed by enterCallTimeout and calls cancel from the
     * watchdog thread when it expires; a client callTimeoutMillis of 0 leaves it without a
     * timeout.
     */
    public final AsyncTimeout callTimeout = new AsyncTimeout() {
        @Override
        public void timedOut() {
            XYCronetTransmitter.this.cancel();
        }
    };

    public XYCronetTransmitter(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
        this.eventListener = client.eventListenerFactory().create(call);
        this.callTimeout.timeout(client.callTimeoutMillis(), TimeUnit.MILLISECONDS);
    }

    public static Protocol parseProtocol(String protocol) {
        // "http/1.1" is reported as HTTP/1.1, and any other protocol string without "quic" as
        // HTTP/2. A null string throws NullPointerException.
        return protocol.contains("quic") ? Protocol.QUIC : protocol.contains("http/1.1") ? Protocol.HTTP_1_1 : Protocol.HTTP_2;
    }

    /**
     * Relies on urlRequest having been built by setupRequest. It is also reached from
     * callTimeout's timedOut.
     */
    public void cancel() {
        this.urlRequest.a();
        this.canceled = true;
    }

    /**
     * There are three outcomes: no callback has marked the response received yet, a recorded
     * exception is rethrown, or response info must be present for readResponse to build from.
     */
    public final void checkResponse() throws IOException {
        if (!this.responseReceived) {
            throw new IllegalStateException("No response.");
        } else if (this.exception != null) {
            throw this.exception;
        } else {
            Objects.requireNonNull(this.responseInfo, "Response info is null when there is no exception.");
        }
    }

    public final void startRequest(Request request) {
        // Kept so onRedirectReceived can compare schemes. Redirects do not update it, so the
        // comparison is against this first URL.
        this.currentUrl = request.url().toString();
        UrlRequest.Builder builder = engine.newUrlRequestBuilder(this.currentUrl, this.requestCallback, this.messageLoop);
        builder.setHttpMethod(request.method());
        Headers headers = request.headers();

        // Headers are copied by index, so a repeated name is sent once per occurrence, in order.
        for (int i = 0; i < headers.size(); ++i) {
            String name = headers.name(i);
            String value = headers.value(i);
            builder.addHeader(name, value);
        }

        if (this.outputStream != null) {
            builder.setUploadDataProvider(this.outputStream.getUploadDataProvider(), this.messageLoop);
        }

        this.urlRequest = builder.c();
    }

    public Response readResponse() throws IOException {
        this.urlRequest.d();
        if (this.outputStream != null) {
            this.outputStream.flushRequest();
        }

        this.awaitResponse();
        Response.Builder builder = new Response.Builder();
        String contentType = null;
        long contentLength = -1L;
        // Every response header is copied in order. For Content-Type and Content-Length the last
        // occurrence wins.
        List<Map.Entry<String, String>> allHeaders = this.responseInfo.b();

        for (int i = 0; i < allHeaders.size(); ++i) {
            Map.Entry<String, String> entry = allHeaders.get(i);
            builder.addHeader(entry.getKey(), entry.getValue());
            if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                contentType = entry.getValue();
            }

            if ("Content-Length".equalsIgnoreCase(entry.getKey())) {
                try {
                    contentLength = Long.parseLong(entry.getValue());
                } catch (NumberFormatException e) {
                    // An unparseable length counts as unknown: "12a" gives -1, the same as having
                    // no header.
                    contentLength = -1L;
                }
            }
        }

        String protocol = this.responseInfo.e();
        // The Response carries the request as rewritten in setupRequest, not the caller's
        // original. Its body is a buffered view of the input stream, so data is fetched only as
        // the caller reads it.
        builder.code(this.responseInfo.c()).message(this.responseInfo.d()).request(this.request).protocol(parseProtocol(protocol)).body(new RealResponseBody(contentType, contentLength, Okio.buffer(this.inputStream)));

        return builder.build();
    }

    /**
     * Starts one read into the given buffer, then drives the loop until onReadCompleted or fail
     * stops it. A timeoutMillis of 0 waits without a deadline, and a loop failure such as a
     * timeout is thrown from here.
     */
    public void readBuffer(ByteBuffer buffer) throws IOException {
        this.urlRequest.read(buffer);
        this.messageLoop.runLoop(this.timeoutMillis);
    }

    public final void awaitResponse() throws IOException {
        // A chunked body's stream is closed before waiting; a body of known length is left open.
        if (this.outputStream != null && this.isChunked()) {
            this.outputStream.close();
        }

        if (!this.responseReceived) {
            this.messageLoop.runBlocking();
        }

        this.checkResponse();
    }

    public void setupRequest(Request request, int connectTimeout, int readTimeout, int writeTimeout) throws IOException {
        this.messageLoop = new XYCronetMessageLoop();
        this.requestCallback = new XYCronetTransmitter.XYCronetRequestCallback();
        this.inputStream = new XYCronetInputStream(this, readTimeout);
        Request.Builder builder = request.newBuilder();
        RequestBody requestBody = request.body();
        // Body headers are derived from the body itself. A known length of 120 sets
        // Content-Length: 120 and drops Transfer-Encoding. A length of -1 sets the chunked flag,
        // sets Transfer-Encoding: chunked and drops Content-Length. A body media type replaces any
        // Content-Type header.
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                builder.header("Content-Type", mediaType.toString());
            }

            long contentLength = requestBody.contentLength();
            if (contentLength != -1L) {
                builder.header("Content-Length", Long.toString(contentLength));
                builder.removeHeader("Transfer-Encoding");
            } else {
                this.chunked = true;
                builder.header("Transfer-Encoding", "chunked");
                builder.removeHeader("Content-Length");
            }
        }

        this.request = builder.build();
        RequestBody body = this.request.body();
        // The output stream type follows the chunked flag set above, and only the buffered stream
        // is given the known length.
        if (body != null) {
            if (this.chunked) {
                this.outputStream = new XYCronetChunkedOutputStream(this, body, 1);
            } else {
                long contentLength = body.contentLength();
                this.outputStream = new XYCronetBufferedOutputStream(this, contentLength, body);
            }
        }

        // The loop and callback created above must exist by now, because the UrlRequest builder
        // takes both.
        this.startRequest(this.request);
    }

    public void notifyCallStart() {
        this.eventListener.callStart(this.call);
    }

    /**
     * The inner callback reaches this transmitter's state through these static accessors. Each
     * setter returns the value it stores.
     */
    public static String getUrl(XYCronetTransmitter transmitter) {
        return transmitter.currentUrl;
    }

    public static UrlRequest getUrlRequest(XYCronetTransmitter transmitter) {
        return transmitter.urlRequest;
    }

    public static UrlResponseInfo setResponseInfo(XYCronetTransmitter transmitter, UrlResponseInfo responseInfo) {
        return transmitter.responseInfo = responseInfo;
    }

    public static boolean setResponseReceived(XYCronetTransmitter transmitter, boolean responseReceived) {
        return transmitter.responseReceived = responseReceived;
    }

    public static XYCronetMessageLoop messageLoopOf(XYCronetTransmitter transmitter) {
        return transmitter.messageLoop;
    }

    public static IOException setException(XYCronetTransmitter transmitter, IOException exception) {
        return transmitter.exception = exception;
    }

    public static XYCronetInputStream inputStreamOf(XYCronetTransmitter transmitter) {
        return transmitter.inputStream;
    }

    public static XYCronetOutputStream outputStreamOf(XYCronetTransmitter transmitter) {
        return transmitter.outputStream;
    }

    public XYCronetMessageLoop getMessageLoop() {
        return this.messageLoop;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public final boolean isChunked() {
        return this.chunked;
    }

    public void enterCallTimeout() {
        this.callTimeout.enter();
    }

    /**
     * Handlers record the response info they receive. Every handler except a followed redirect
     * stops the loop so the blocked runLoop returns, and failure paths go through fail, which also
     * marks the response received.
     */
    public class XYCronetRequestCallback extends UrlRequest.Callback {
        @Override
        public void a(UrlRequest request, UrlResponseInfo info) {
            XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
            this.fail(new IOException("Canceled"));
        }

        @Override
        public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException e) {
            // A null exception is refused before any state changes; otherwise the CronetException
            // itself becomes the stored failure.
            if (e == null) {
                throw new IllegalStateException("Exception cannot be null in onFailed.");
            } else {
                XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
                this.fail(e);
            }
        }

        @Override
        public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
            // The bytes already sit in the buffer given to read, so this handler only stops the
            // loop, which returns control to readBuffer and then fillBuffer.
            XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
            XYCronetTransmitter.messageLoopOf(XYCronetTransmitter.this).stop();
        }

        @Override
        public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception {
            URL url = null;

            // Redirects are followed only when the scheme stays the same.
            try {
                url = new URL(XYCronetTransmitter.getUrl(XYCronetTransmitter.this));
                URL newUrl = new URL(newLocationUrl);
                // With the same scheme, as in http to http, this calls b() and returns without
                // stopping the loop. A scheme change such as http to https, or a malformed URL,
                // falls through.
                if (newUrl.getProtocol().equals(url.getProtocol())) {
                    XYCronetTransmitter.getUrlRequest(XYCronetTransmitter.this).b();
                    return;
                }
            } catch (MalformedURLException e) {
            }

            // fail(null) marks the response received with no exception. checkResponse then passes,
            // and readResponse builds its Response from this redirect's info.
            this.fail(null);
            XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
            XYCronetTransmitter.getUrlRequest(XYCronetTransmitter.this).a();
        }

        @Override
        public void e(UrlRequest request, UrlResponseInfo info) throws Exception {
            // Marks the response received without an exception and stops the loop, so
            // awaitResponse returns and checkResponse succeeds.
            XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
            XYCronetTransmitter.setResponseReceived(XYCronetTransmitter.this, true);
            XYCronetTransmitter.messageLoopOf(XYCronetTransmitter.this).stop();
        }

        @Override
        public void f(UrlRequest request, UrlResponseInfo info) {
            XYCronetTransmitter.setResponseInfo(XYCronetTransmitter.this, info);
            this.fail(null);
        }

        /**
         * Passes one outcome to the transmitter, to the input stream's next refill and to the
         * output stream's checkWritable, then marks the response received and stops the loop. A
         * null error leaves nothing for the transmitter or the input stream to throw.
         */
        public final void fail(IOException e) {
            XYCronetTransmitter.setException(XYCronetTransmitter.this, e);
            if (XYCronetTransmitter.inputStreamOf(XYCronetTransmitter.this) != null) {
                XYCronetTransmitter.inputStreamOf(XYCronetTransmitter.this).setError(e);
            }

            if (XYCronetTransmitter.outputStreamOf(XYCronetTransmitter.this) != null) {
                XYCronetTransmitter.outputStreamOf(XYCronetTransmitter.this).fail(e);
            }

            XYCronetTransmitter.setResponseReceived(XYCronetTransmitter.this, true);
            XYCronetTransmitter.messageLoopOf(XYCronetTransmitter.this).stop();
        }
    }
}
