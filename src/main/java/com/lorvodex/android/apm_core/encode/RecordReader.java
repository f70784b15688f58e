package com.lorvodex.android.apm_core.encode;

import java.io.Closeable;

/**
 * @description :  recordIO reader
 */
public interface RecordReader<T> extends Closeable {


    /**
     * Get the magic number of the reader
     *
     * @return a unsigned int number for mark when starting a new object header
     */
    abstract int getMagicNumber();

}
