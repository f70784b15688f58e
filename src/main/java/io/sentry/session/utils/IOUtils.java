/*
 * Small I/O helpers used by session code for closing connections, copying character streams, and
 * deleting or closing resources while discarding failures.
 */
package io.sentry.session.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class IOUtils {
    /**
     * Represents the end-of-file (or stream).
     */
    private static final int EOF = -1;

    /**
     * The default buffer size ({@value}) to use for
     * {@link #copy(Reader, Writer)}
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static void close(@Nullable final URLConnection conn) {
        if (conn instanceof HttpURLConnection) {
            ((HttpURLConnection) conn).disconnect();
        }
    }

    /**
     * Copies in chunks of at most 4096 chars until EOF and returns the total; 10,000 chars
     * typically arrive as 4096, 4096 and 1808, returning 10000.
     */
    public static int copy(@NonNull final Reader reader, @NonNull final Writer writer) throws IOException {
        final char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        while (IOUtils.EOF != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            count += n;
        }
        // The count is kept as a long so large copies still finish; above Integer.MAX_VALUE it
        // reports -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static void deleteFile(File file) {
        try {
            // If immediate deletion fails, the file is queued for deletion at JVM exit; exceptions
            // are discarded.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        } catch (Exception ex) {
        }
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception exception) {
        }
    }


}
