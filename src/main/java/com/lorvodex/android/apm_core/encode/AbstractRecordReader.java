/*
 * Reads length-prefixed records from a protobuf CodedInputStream and turns each payload into a T
 * through the subclass's parseRecord. Each record is a varint64 length, four magic-number bytes,
 * then the payload, and the length counts the magic bytes plus the payload. Callers check hasNext
 * before readRecord, because readRecord on an exhausted stream fails. Each method first asks
 * PatchProxy and, when the result is marked supported, returns that result instead of running its
 * own body.
 */
package com.lorvodex.android.apm_core.encode;

import red.data.platform.recordio.util.IntUtils;
import com.google.protobuf.CodedInputStream;
import com.lorvodex.android.apm_core.TrackerLogger;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @description : recordIO reader abstracted foundation
 */
public abstract class AbstractRecordReader<T> implements RecordReader<T> {

    /**
     * Shared cursor that hasNext tests and readRecord advances; close leaves it open.
     */
    public com.google.protobuf.CodedInputStream input;

    public AbstractRecordReader(CodedInputStream codedInputStream) throws FileNotFoundException {
        this.input = codedInputStream;
    }

    @TryCatchReviewed
    public boolean hasNext(){
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractRecordReader.class, 39316);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return !input.isAtEnd();

        } catch (IOException e) {
            TrackerLogger.d(e, "hasNext IOException");
            // I/O failures are logged and then rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }

    }


    @TryCatchReviewed
    public T readRecord() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractRecordReader.class, 39317);
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            if (!hasNext()) {
                throw new IOException("EOF");
            }


            // Example: a 10-byte payload was written with length 14, and that 14 is checked
            // against the cap before anything else is read.
            long bufferLen = input.readRawVarint64();
            if (bufferLen > getMaxRecordSize()) {
                throw new IOException("Byte array length exceed! Required: <" + getMaxRecordSize() + ", but got:" + bufferLen);
            }

            Integer magicNum = IntUtils.bytesToInt(input.readRawBytes(4));
            // The null test comes first because comparing a null Integer with an int would unbox
            // it and throw.
            if (magicNum == null || magicNum != getMagicNumber()) {
                throw new IOException("Magic number mismatched! Required:" + getMagicNumber() + ", but got:" + magicNum);
            }

            // The four magic bytes are already consumed, so only the payload is left: 14 - 4 = 10
            // bytes in the example.
            byte[] bytes = input.readRawBytes((int) bufferLen - 4);
            return parseRecord(bytes);
        } catch (FileNotFoundException e) {
            TrackerLogger.d(e, "readRecord FileNotFoundException");
            throw new RuntimeException(e);
        } catch (IOException e) {
            TrackerLogger.d(e, "readRecord IOException");
            throw new RuntimeException(e);
        }

    }

    @Override
    public void close() {
        // Nothing to do here
    }


    public abstract T parseRecord(byte[] bytes);

    public int getMaxRecordSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, AbstractRecordReader.class, 39319);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 5 * 1024 * 1024 = 5,242,880 bytes; a subclass may override this to change the cap.
        return 1024 * 1024 * 5;
    }
}
