/*
 * Writes protobuf Message records by serializing each one with toByteArray and framing it with a
 * fixed magic number.
 */
package red.data.platform.recordio.protobuf;

import java.io.FileNotFoundException;

import red.data.platform.recordio.core.AbstractRecordWriter;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Message;

public class ProtobufRecordWriter<T extends Message> extends AbstractRecordWriter<T> {

    public ProtobufRecordWriter(CodedOutputStream codedOutputStream) throws FileNotFoundException {
        super(codedOutputStream);
    }

    @Override
    public void close() {

    }

    @Override
    public byte[] serialize(T message) {
        return message.toByteArray();
    }

    @Override
    public int getMagicNumber() {
        // Changing this constant changes the bytes written ahead of every record.
        return 1598878395;
    }

}
