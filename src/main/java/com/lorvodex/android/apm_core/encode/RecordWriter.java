package com.lorvodex.android.apm_core.encode;

import java.io.Closeable;

/**
 * @description : recordIO writer
 */
public interface RecordWriter<T> extends Closeable {

    /**
     * Get the magic number of the writer
     *
     * @return a int number for mark when starting a new object header
     */
    int getMagicNumber();

}
