package com.lorvodex.download.downloader.internal.stream;

import java.io.Closeable;
import java.io.IOException;

/**
 * The file output stream for flattening download.
 */
public interface FileDownloadOutputStream extends Closeable {

    /**
     * Flushes the buffered data and syncs the file descriptor to the disk.
     *
     * @throws IOException For caller, direct propagation exception.
     */
    void flushAndSync() throws IOException;

    /**
     * Writes bytes, starting at position offset from the byte array b to the file.
     *
     * @param b      the byte array buffer.
     * @param offset the offset of {@code b}.
     * @param size   the size want to write to the file.
     * @throws IOException For caller, direct propagation exception.
     */
    void write(byte[] b, int offset, int size) throws IOException;

    /**
     * Same as the {@link java.io.RandomAccessFile#seek(long)}.
     *
     * @param offset the offset position, measured in bytes from the beginning of the file, at
     *               which
     *               to set the file pointer.
     * @throws IOException           For caller, direct propagation exception.
     * @throws IllegalAccessException If the implementation does not allow seeking.
     */
    void seek(final long offset) throws IOException, IllegalAccessException;

}
