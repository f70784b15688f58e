/*
 * Reads records whose payloads are serialized ApmLite.Event messages, using the base class framing
 * and the shared protobuf magic number. parseRecord decodes each payload. hasNext is overridden
 * only to log failures through the Sentry logcat adapter. Each method yields a PatchProxy result
 * first when one is marked supported.
 */
package com.lorvodex.android.apm_core.encode;

import com.google.protobuf.CodedInputStream;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;

import red.data.platform.apm_lite.ApmLite;

/**
 * @description : Protobuf Reader implement
 */
public class ProtobufRecordReader<T extends ApmLite.Event> extends AbstractRecordReader<T> {


    public ProtobufRecordReader(CodedInputStream codedInputStream) throws FileNotFoundException {
        super(codedInputStream);
    }


    @Override
    @TryCatchReviewed
    public boolean hasNext() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ProtobufRecordReader.class, 39409);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return !input.isAtEnd();

        } catch (IOException e) {
            SentryLogcatAdapter.e("ProtobufRecordReader", "hasNext IOException", e);
            throw new RuntimeException(e);

        }

    }

    @Override
    @TryCatchReviewed
    public T parseRecord(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy1Para(bytes, this, ProtobufRecordReader.class, 39410);
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            // The payload is merged into a fresh Event builder, so each record holds only the
            // fields in its own bytes; the result is cast unchecked to T.
            return (T) ApmLite.Event.newBuilder()
                    .mergeFrom(bytes)
                    .build();
        } catch (IOException e) {
            // A malformed payload ends the read with a RuntimeException instead of being skipped.
            SentryLogcatAdapter.e("ProtobufRecordReader", "innerBuildRecord IOException", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ProtobufRecordReader.class, 39408);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Must equal the writer's magic number, or readRecord rejects every record.
        return ProtobufRecordIOConstants.getMagicNumber();
    }
}
