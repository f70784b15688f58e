/*
 * Base for request-body sinks. Subclasses supply the upload data provider and flushRequest, while
 * this class keeps the failed and closed state that checkWritable turns into exceptions.
 */
package com.lorvodex.cronet;

import java.io.IOException;

import okio.Sink;

import org.chromium.net.UploadDataProvider;

public abstract class XYCronetOutputStream implements Sink {
    public IOException error;
    public boolean failed;
    public boolean closed;

    public abstract UploadDataProvider getUploadDataProvider();

    public abstract void flushRequest() throws IOException;

    public void throwIfError() throws IOException {
        if (this.error != null) {
            throw this.error;
        }
    }

    /**
     * After fail, a stored error is rethrown; a null error gives the generic message instead. If
     * there was no failure and the stream is closed, the closed message is used.
     */
    public void checkWritable() throws IOException {
        if (this.failed) {
            this.throwIfError();
            throw new IOException("Writing after request completed.");
        } else if (this.closed) {
            throw new IOException("Stream has been closed.");
        }
    }

    public void fail(IOException error) {
        this.error = error;
        this.failed = true;
    }

    @Override
    public void close() throws IOException {
        this.closed = true;
    }
}
