/*
 * Byte-array variant of the record reader. It shares the protobuf magic number and logs hasNext
 * failures through the Sentry logcat adapter instead of TrackerLogger. Each method first returns a
 * PatchProxy result when it is marked supported.
 */
package com.lorvodex.android.apm_core.encode;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @description : Byte array Reader implement
 */
public class ByteArrayRecordReader extends AbstractRecordReader<byte[]> {
    /**
     * Passes null as the stream, so the inherited public input field starts out null.
     */
    protected ByteArrayRecordReader() throws FileNotFoundException {
        super(null);
    }

    @Override
    @TryCatchReviewed
    public boolean hasNext() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ByteArrayRecordReader.class, 39351);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return !input.isAtEnd();

        } catch (IOException e) {
            SentryLogcatAdapter.e("ByteArrayRecordReader", "hasNext IOException", e);
            throw new RuntimeException(e);

        }

    }

    @Override
    public byte[] parseRecord(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy1Para(bytes, this, ByteArrayRecordReader.class, 39372);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return null;
    }

    @Override
    public int getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ByteArrayRecordReader.class, 39350);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Delegates to the shared constant, so this reader expects the same magic bytes the
        // protobuf writer emits.
        return ProtobufRecordIOConstants.getMagicNumber();
    }

}
