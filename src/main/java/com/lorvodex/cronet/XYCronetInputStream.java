/*
 * Exposes a transmitter's response body as an okio Source. Each read copies from one direct
 * buffer. When that buffer is drained, fillBuffer asks the transmitter to read the next chunk into
 * it, which blocks while the message loop runs until the read completes or fails. Failures arrive
 * through setError from the transmitter's callback and are thrown on the next refill.
 */
package com.lorvodex.cronet;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import okio.Source;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

public class XYCronetInputStream implements Source {
    public XYCronetTransmitter transmitter;
    public Timeout sourceTimeout;
    public ByteBuffer buffer;
    public IOException error;
    public int timeoutMillis;
    public boolean errored;

    public XYCronetInputStream(XYCronetTransmitter transmitter, int timeoutMillis) {
        this.transmitter = transmitter;
        this.timeoutMillis = timeoutMillis;
        this.sourceTimeout = new Timeout();
    }

    /**
     * Refills only when nothing remains, reusing one 32768-byte direct buffer. clear prepares it
     * for writing, readBuffer fills it, and flip limits it to the bytes just read. A read that
     * adds no bytes leaves it empty, which read reports as end of stream.
     */
    public final void fillBuffer() throws IOException {
        if (!this.hasBufferedData()) {
            if (this.buffer == null) {
                this.buffer = ByteBuffer.allocateDirect(32768);
            }

            ((Buffer) this.buffer).clear();
            this.transmitter.readBuffer(this.buffer);
            if (this.error != null) {
                throw this.error;
            } else {
                if (this.buffer != null) {
                    ((Buffer) this.buffer).flip();
                }
            }
        }
    }

    public void setError(IOException error) {
        this.error = error;
        this.errored = true;
    }

    @Override
    public long read(@NotNull okio.Buffer sink, long byteCount) throws IOException {
        // Counts beyond int range are refused because the cast below could not hold them.
        if (byteCount > 2147483647L) {
            throw new IOException("byteCount more than Integer.MAX_VALUE");
        } else {
            this.sourceTimeout.throwIfReached();
            int byteCountCast = (int) byteCount;
            if (byteCountCast == 0) {
                return 0L;
            } else {
                this.fillBuffer();
                if (this.hasBufferedData()) {
                    // Copies at most what is buffered. With 5000 bytes left and a byteCount of
                    // 2048, 2048 bytes go to the sink and 2952 stay for later reads.
                    int toRead = Math.min(this.buffer.remaining(), byteCountCast);
                    byte[] data = new byte[toRead];
                    this.buffer.get(data, 0, toRead);
                    sink.write(data);
                    return toRead;
                } else {
                    return -1L;
                }
            }
        }
    }

    public final boolean hasBufferedData() {
        return this.buffer != null && this.buffer.hasRemaining();
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public Timeout timeout() {
        return this.sourceTimeout;
    }
}
