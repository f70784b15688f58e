/*
 * Sits in an OkHttp chain and replaces a request body with a gzip-compressed copy before passing
 * the request on.
 */
package com.lorvodex.android.apm_core.upload.transport;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses request bodies with gzip and marks them with Content-Encoding; requests without a
 * body or already encoded pass unchanged.
 */
public class GzipRequestInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    // Skipping requests that already carry Content-Encoding keeps a body from being compressed
    // twice.
    if (original.body() == null || original.header("Content-Encoding") != null) {
      return chain.proceed(original);
    }
    Request compressed = original.newBuilder()
        .header("Content-Encoding", "gzip")
        .method(original.method(), gzip(original.body()))
        .build();
    return chain.proceed(compressed);
  }

  private static RequestBody gzip(RequestBody body) throws IOException {
    Buffer buffer = new Buffer();
    BufferedSink sink = Okio.buffer(new GzipSink(buffer));
    body.writeTo(sink);
    // The sink must be closed before reading so that GzipSink writes its trailer; otherwise the
    // body would be truncated gzip.
    sink.close();
    MediaType type = body.contentType();
    // The whole compressed body is held in memory and keeps the original content type.
    return RequestBody.create(type, buffer.readByteArray());
  }
}
