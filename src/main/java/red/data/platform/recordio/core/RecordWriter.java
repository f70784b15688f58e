/*
 * A Closeable writer that supplies the magic number framing each record.
 */
package red.data.platform.recordio.core;

import java.io.Closeable;

public interface RecordWriter<T> extends Closeable {
    int getMagicNumber();
}
