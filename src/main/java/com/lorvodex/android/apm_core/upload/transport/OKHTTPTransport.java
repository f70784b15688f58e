/*
 * Each send serialises the batch into one length-prefixed protobuf body, adds the provider's
 * headers and executes the call synchronously on the calling thread. The outcome is always
 * returned as an UploadResult and never thrown. A response gives its success flag and code, and
 * any exception gives code -1 with its message.
 */
package com.lorvodex.android.apm_core.upload.transport;

import com.lorvodex.android.apm_core.TrackerLogger;
import com.lorvodex.android.apm_core.upload.TrackerSerializer;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a batch of encoded events to baseUrl + path, with the headers of its provider, read for
 * each send.
 */
public class OKHTTPTransport implements ITransport<List<byte[]>> {

  private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

  public interface HeaderProvider {
    Map<String, String> getHeaders();
  }

  public final String baseUrl;
  public final String appVersion;
  public final TrackerSerializer serializer;
  public final boolean enableLog;
  public final OkHttpClient client;
  public final HeaderProvider headerProvider;

  public OKHTTPTransport(String baseUrl, String appVersion, TrackerSerializer serializer, boolean enableLog,
                         OkHttpClient client, HeaderProvider headerProvider) {
    this.baseUrl = baseUrl;
    this.appVersion = appVersion;
    this.serializer = serializer;
    this.enableLog = enableLog;
    this.client = client;
    this.headerProvider = headerProvider;
  }

  @Override
  public UploadResult send(List<byte[]> data, String path) {
    try {
      Request.Builder request = new Request.Builder()
          .url(baseUrl + path)
          .post(RequestBody.create(PROTOBUF, serializer.serialize(data)));
      // Headers are fetched on every send. Entries with a null key or value are dropped instead of
      // being passed to OkHttp, which rejects nulls.
      Map<String, String> headers = headerProvider == null ? null : headerProvider.getHeaders();
      if (headers != null) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
          if (header.getKey() != null && header.getValue() != null) {
            request.header(header.getKey(), header.getValue());
          }
        }
      }
      // try-with-resources closes the response and releases its connection, since the body is
      // never read.
      try (Response response = client.newCall(request.build()).execute()) {
        if (enableLog) {
          TrackerLogger.log("send() url=%s code=%s", baseUrl + path, response.code());
        }
        // A failed status keeps the response message, so a 500 gives false, 500 and that message.
        // A success leaves the message empty.
        return new UploadResult(response.isSuccessful(), response.code(), response.isSuccessful() ? "" : response.message());
      }
    } catch (Exception e) {
      TrackerLogger.d(e, "send() failed");
      // String.valueOf turns a null exception message into the text "null", so the result never
      // holds a null message.
      return new UploadResult(false, -1, String.valueOf(e.getMessage()));
    }
  }
}
