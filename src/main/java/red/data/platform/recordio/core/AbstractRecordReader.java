package red.data.platform.recordio.core;

/**
 * Base of the record readers in recordio.protobuf; they declare no reading of their own, so it
 * holds nothing (the working reader is com.lorvodex.android.apm_core.encode.AbstractRecordReader).
 */
public abstract class AbstractRecordReader<T> {
}
