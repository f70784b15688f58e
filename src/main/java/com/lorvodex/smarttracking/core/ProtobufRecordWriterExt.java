/*
 * Record writer over a CodedOutputStream that turns each protobuf message into bytes with
 * toByteArray. It reports the bufferSize given to its constructor as its magic number.
 */
package com.lorvodex.smarttracking.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.FileNotFoundException;

import red.data.platform.recordio.core.AbstractRecordWriter;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

/**
 * protobuf 协议的录制
 */
public class ProtobufRecordWriterExt<T extends MessageLite> extends AbstractRecordWriter<T> {

    public int bufferSize;

    public ProtobufRecordWriterExt(CodedOutputStream outputStream, int bufferSize) throws FileNotFoundException {
        super(outputStream);
        this.bufferSize = bufferSize;
    }

    /**
     * Does nothing, so the CodedOutputStream passed to the constructor is not closed by this
     * override.
     */
    @Override
    public void close() {
        //nothing
    }

    @Override
    public byte[] serialize(T row) {
        PatchProxyResult result = PatchProxy.proxy1Para(row, this, ProtobufRecordWriterExt.class, 50676);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Uses the message's own toByteArray, so the bytes are the standard protobuf encoding with
        // no framing added in this method.
        return row.toByteArray();
    }

    @Override
    public int getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ProtobufRecordWriterExt.class, 50679);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return this.bufferSize;
    }
}
