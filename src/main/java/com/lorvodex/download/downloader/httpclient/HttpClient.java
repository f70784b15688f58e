/*
 * Declares what a download HTTP client offers: running a DownloadRequest, reading the response
 * code, headers, body, stream and content length, closing, and cloning. The interface extends
 * Cloneable and narrows clone's return type to HttpClient.
 */
package com.lorvodex.download.downloader.httpclient;

import com.lorvodex.download.downloader.request.DownloadRequest;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * A contract for an HttpClient.
 */
public interface HttpClient extends Cloneable {

    OkHttpClient getOkHttpClient();

    String getResponseBody() throws IOException;

    int getResponseCode() throws IOException;

    void execute(DownloadRequest request) throws IOException;

    InputStream getInputStream() throws IOException;

    String getHeader(String name);

    long getContentLength();

    void close();

    HttpClient clone();
}
