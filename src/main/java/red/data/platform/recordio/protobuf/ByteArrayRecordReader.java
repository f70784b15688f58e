/*
 * A raw AbstractRecordReader that adds nothing of its own.
 */
package red.data.platform.recordio.protobuf;

import red.data.platform.recordio.core.AbstractRecordReader;

public class ByteArrayRecordReader extends AbstractRecordReader {
}
