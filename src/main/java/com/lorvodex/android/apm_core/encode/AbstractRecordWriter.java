/*
 * Writes each T as one length-prefixed record to a protobuf CodedOutputStream, in the layout
 * AbstractRecordReader reads back. The subclass serializes the record. writeRecord then checks the
 * payload size and writes a varint64 of magic bytes plus payload length, followed by the
 * magic-number bytes and the payload, and flushes. Each method defers to a PatchProxy result when
 * it is marked supported.
 */
package com.lorvodex.android.apm_core.encode;

import red.data.platform.recordio.util.IntUtils;
import com.google.protobuf.CodedOutputStream;
import com.lorvodex.android.apm_core.TrackerLogger;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @description : recordIO writer abstract
 */
public abstract class AbstractRecordWriter<T> implements RecordWriter<T> {

    public CodedOutputStream output;

    public AbstractRecordWriter(CodedOutputStream codedOutputStream) throws FileNotFoundException {
        this.output = codedOutputStream;
    }


    public int getMaxRecordSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractRecordWriter.class, 39337);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same 5,242,880-byte default as the reader's cap.
        return 1024 * 1024 * 5;
    }


    @TryCatchReviewed
    public int writeRecord(T Record) {
        PatchProxyResult result = PatchProxy.proxy1Para(Record, this, AbstractRecordWriter.class, 39332);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {

            byte[] bytes = serialize(Record);

            byte[] number = IntUtils.intToBytes(getMagicNumber());
            int bufferLen = bytes.length;

            if (bufferLen > getMaxRecordSize()) {
                throw new IOException("Byte array length exceed! Required: <" +  getMaxRecordSize() + ", but got:" + bufferLen);
            }
            if (number == null) {
                throw new NullPointerException("[NPE] Magic number bytes is null");
            }
            // Example: a 10-byte payload and 4 magic bytes give a prefix of 14, followed by 4 + 10
            // bytes.
            output.writeRawVarint64(number.length + bufferLen);

            output.writeRawBytes(number);

            output.writeRawBytes(bytes);
            // Flushing after every record pushes it to the underlying stream at once instead of
            // leaving it in the CodedOutputStream buffer.
            output.flush();
            // Returns 1 on success; every caught failure is logged and rethrown as a
            // RuntimeException rather than returned as a count.
            return 1;
        } catch (FileNotFoundException e) {
            TrackerLogger.d(e, "writeRecord FileNotFoundException");
            throw new RuntimeException(e);
        } catch (IOException e) {
            TrackerLogger.d(e, "writeRecord IOException");
            throw new RuntimeException(e);
        }
    }


    @Override
    public void close() {
        // Nothing to do here
    }


    /**
     * Serializes a record into bytes.
     */
    public abstract byte[] serialize(T record);

}
