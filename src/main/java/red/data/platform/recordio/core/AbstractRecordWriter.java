/*
 * Writes serialized records to a CodedOutputStream and flushes after each one. Each record is a
 * varint64 length, then the magic number bytes, then the payload. Subclasses supply serialize and
 * getMagicNumber.
 */
package red.data.platform.recordio.core;

import java.io.FileNotFoundException;
import java.io.IOException;

import red.data.platform.recordio.util.IntUtils;

import com.google.protobuf.CodedOutputStream;

public abstract class AbstractRecordWriter<T> implements RecordWriter<T> {
    public CodedOutputStream stream;
    /**
     * This is 5,242,880 bytes, and a payload of exactly that size still passes.
     */
    private static final int MAX_RECORD_SIZE = 5 * 1024 * 1024;

    public AbstractRecordWriter(CodedOutputStream stream)
            throws FileNotFoundException {
        this.stream = stream;
    }

    public abstract byte[] serialize(T message);

    @Override
    public void close() {
    }

    public int writeRecord(T object) {
        try {
            byte[] data = serialize(object);
            byte[] magicNumberBytes = IntUtils.intToBytes(getMagicNumber());
            // Only the payload is checked. The IOException thrown here reaches the catch below and
            // leaves as a RuntimeException.
            if (data.length > getMaxRecordSize()) {
                throw new IOException(
                        "Byte array length exceed! Required: <" + getMaxRecordSize() + ", but got:" + data.length);
            }
            // NullPointerException is not an IOException, so it escapes unwrapped.
            if (magicNumberBytes == null) {
                throw new NullPointerException("[NPE] Magic number bytes is null");
            }

            // The length covers the magic bytes plus the payload; for example, a 4-byte magic
            // array with 100 data bytes writes 104.
            stream.writeRawVarint64(data.length + magicNumberBytes.length);

            stream.writeRawBytes(magicNumberBytes);

            stream.writeRawBytes(data);

            stream.flush();
            return 1;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getMaxRecordSize() {
        return MAX_RECORD_SIZE;
    }
}
