package com.lorvodex.robuster.core.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class for handling input/output.
 * <p>
 * It's very lightweight.
 */
public class IOUtils {

    /**
     * The directory separator character.
     */
    public static final char fileSeparator;

    /**
     * The line separator string of the operating system.
     */
    public static final String lineSeparator;

    static {
        // println writes the platform line separator into the buffer, so the buffer ends up
        // holding exactly that, e.g. "\n".
        StringWriter buf = new StringWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        lineSeparator = buf.toString();

        fileSeparator = File.separatorChar;
    }

    /**
     * 安静地关闭一个流，不抛出异常
     *
     * @param closeable 要关闭的流，可以为null
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is accepted. Only IOException from close is swallowed; runtime exceptions still
        // propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // Do nothing to ignore异常
        }
    }
}
