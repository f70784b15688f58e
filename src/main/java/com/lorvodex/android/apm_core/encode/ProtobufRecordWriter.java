/*
 * Frames any protobuf MessageLite as a record by serializing it with toByteArray and tagging it
 * with the shared protobuf magic number, so ProtobufRecordReader can read it back when the message
 * is an ApmLite.Event.
 */
package com.lorvodex.android.apm_core.encode;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.FileNotFoundException;

/**
 * @description : protobuf Writer
 */
public class ProtobufRecordWriter<T extends MessageLite> extends AbstractRecordWriter<T> {


    public ProtobufRecordWriter(CodedOutputStream codedOutputStream) throws FileNotFoundException {
        super(codedOutputStream);
    }


    @Override
    public void close() {
            /* Nothing to do here */
    }


    @Override
    public byte[] serialize(T record) {
        PatchProxyResult result = PatchProxy.proxy1Para(record, this, ProtobufRecordWriter.class, 39415);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // A null record throws NullPointerException here, and writeRecord does not catch it.
        return record.toByteArray();
    }

    @Override
    public int getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ProtobufRecordWriter.class, 39416);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same value the protobuf reader checks.
        return ProtobufRecordIOConstants.getMagicNumber();
    }
}
