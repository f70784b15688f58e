/*
 * Writes download data to a local file opened for both reading and writing. Writes are buffered in
 * a BufferedOutputStream that sits on the same file descriptor as the RandomAccessFile, so seek
 * moves the position where the next flushed bytes land, and buffered data should be flushed before
 * seeking. flushAndSync pushes buffered bytes out and then forces them to disk, and close flushes
 * the buffer before the file is released. Each method other than the constructor first asks
 * PatchProxy and returns early when it reports the call as handled.
 */
package com.lorvodex.download.downloader.internal.stream;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The random access output stream, you can set or modify the content in any desire offset.
 *
 * @see RandomAccessFile
 */
public class FileDownloadRandomAccessFile implements FileDownloadOutputStream {

    public final RandomAccessFile randomAccessFile;
    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream bufferedOutput;

    /**
     * Mode "rw" creates the file when it is absent and keeps any existing bytes, so writes
     * overwrite in place from the current position, which starts at offset 0.
     */
    public FileDownloadRandomAccessFile(File file) throws IOException {
        this.randomAccessFile = new RandomAccessFile(file, "rw");
        this.fileDescriptor = randomAccessFile.getFD();
        this.bufferedOutput =
                new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
    }

    @Override
    public void flushAndSync() throws IOException {
        if(PatchProxy.proxyVoid0Para(this, FileDownloadRandomAccessFile.class, 53723)) {
            return;
        }
        // The flush must come first, because sync only forces bytes the descriptor already holds,
        // not bytes still waiting in the buffer.
        bufferedOutput.flush();
        fileDescriptor.sync();
    }

    @Override
    public void write(byte[] b, int offset, int size) throws IOException {
        if (PatchProxy.proxyVoid3Para(b, new Integer(offset), new Integer(size), this, FileDownloadRandomAccessFile.class, 53722)) {
            return;
        }
        bufferedOutput.write(b, offset, size);
    }

    @Override
    public void close() throws IOException {
        if(PatchProxy.proxyVoid0Para(this, FileDownloadRandomAccessFile.class, 53724)) {
            return;
        }
        // Closing the buffer first writes out pending bytes while the descriptor is still open;
        // the RandomAccessFile is closed after it.
        bufferedOutput.close();
        randomAccessFile.close();
    }

    /**
     * Open the output-stream.
     *
     * @param file The file want to open
     * @return output-stream
     * @throws IOException If the file cannot be opened for reading and writing.
     */
    public static FileDownloadOutputStream open(File file) throws IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(file, null, FileDownloadRandomAccessFile.class, 53727);
        if (result.isSupported) {
            return (FileDownloadOutputStream) result.result;
        }
        return new FileDownloadRandomAccessFile(file);
    }

    @Override
    public void seek(long offset) throws IOException {
        if (PatchProxy.proxyVoid1Para(new Long(offset), this, FileDownloadRandomAccessFile.class, 53725)) {
            return;
        }
        this.randomAccessFile.seek(offset);
    }

}
