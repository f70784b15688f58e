/*
 * Blocking helpers that read files or streams into bytes or strings and write strings to files,
 * creating missing parent directories first. Reads flow from readFileToString or
 * readFileToStringByPath through readFileToStringWithCharset and readFileToBytes to
 * readInputStreamToBytes. Writes flow from writeStringToFile or writeStringToFileByPath through
 * writeStringToFileWithAppend, createFileIfNotExists and createOrExistsDir. I/O failures are
 * logged through XHSLog and reported as null, false or "" instead of being thrown. Most methods
 * first consult PatchProxy and return its result when isSupported is set.
 */
package com.lorvodex.utils.core;

import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

@WorkerThread
public class FileIOUtils {
    /**
     * Chunk size for readInputStreamToBytes. It is a mutable static read on every call, so a
     * change affects all later reads. It must stay above zero, because a read of length 0 returns
     * 0 and the loop would never end.
     */
    public static int bufferSize = 8192;

    public FileIOUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @TryCatchReviewed
    public static boolean createFileIfNotExists(File file) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 30250);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing path counts only if it is a regular file; an existing directory gives
            // false.
            return file.isFile();
        }
        // The parent is created first. A bare name such as new File("a.txt") has a null parent,
        // and createOrExistsDir(null) returns false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check.
            return file.createNewFile();
        } catch (IOException e) {
            XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to create new file", e);
            return false;
        }
    }

    @WorkerThread
    @TryCatchReviewed
    public static byte[] readInputStreamToBytes(InputStream inputStream) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inputStream, null, FileIOUtils.class, 30254);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        if (inputStream == null) {
            // A null stream returns null without closing anything.
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            try {
                outputStream = new ByteArrayOutputStream();
                byte[] b = new byte[bufferSize];
                while (true) {
                    // Reads up to bufferSize bytes per pass, with -1 at the end. For example,
                    // 20000 bytes with a size of 8192 arrive as 8192, 8192, 3616 and then -1.
                    int len = inputStream.read(b, 0, bufferSize);
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(b, 0, len);
                }
                // The array is taken before closing, because closing a ByteArrayOutputStream has
                // no effect on its contents.
                byte[] byteArray = outputStream.toByteArray();
                try {
                    // The caller's stream is closed here, so it must not be reused afterwards.
                    // Close failures are only logged.
                    inputStream.close();
                } catch (IOException e) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close input stream", e);
                }
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close output stream", e2);
                }
                return byteArray;
            } catch (IOException e3) {
                // An IOException in the middle of reading discards the partial data; both streams
                // are closed and null is returned.
                XHSLog.errorAppLogWithThrowable("FileIOUtils", "IO error while converting input stream to byte array", e3);
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close input stream", e4);
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e5) {
                        XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close output stream", e5);
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            // Any other throwable closes both streams and is then rethrown to the caller.
            try {
                inputStream.close();
            } catch (IOException e6) {
                XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close input stream", e6);
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e7) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close output stream", e7);
                }
            }
            throw th;
        }
    }

    public static boolean isBlankString(String str) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(str, null, FileIOUtils.class, 30253);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (str == null) {
            // Null counts as blank. An empty string is blank too, because the loop never runs.
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // Uses Character.isWhitespace, so " \t\n" is blank and " a " is not.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @TryCatchReviewed
    public static byte[] readFileToBytes(File file) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 30242);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // A null or missing file returns null before anything is opened. A directory passes this
        // check, but FileInputStream then throws FileNotFoundException, which is logged and
        // returns null.
        if (!isFileExists(file)) {
            return null;
        }
        try {
            // The stream is handed to readInputStreamToBytes, which closes it.
            return readInputStreamToBytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            XHSLog.errorAppLogWithThrowable("FileIOUtils", "File not found", e);
            return null;
        }
    }

    @WorkerThread
    @TryCatchReviewed
    public static String readFileToStringWithCharset(File file, String charsetName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(file, charsetName, null, FileIOUtils.class, 30240);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] bytes = readFileToBytes(file);
        if (bytes == null) {
            return null;
        }
        // A null or blank charset name decodes with the platform default charset, which is UTF-8
        // on Android.
        if (isBlankString(charsetName)) {
            return new String(bytes);
        }
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            XHSLog.errorAppLogWithThrowable("FileIOUtils", "Unsupported encoding: " + charsetName, e);
            // An unknown charset returns "", unlike the null returned for an unreadable file.
            return "";
        }
    }

    @WorkerThread
    public static boolean writeStringToFileWithAppend(File file, String content, boolean append) {
        // The writer is declared before the proxy call so that both catch blocks can close it.
        BufferedWriter writer = null;
        // append is boxed so it can be passed among the proxy's object arguments.
        PatchProxyResult proxy = PatchProxy.proxy3Para(file, content, new Boolean(append), null, FileIOUtils.class, 30228);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null file or null content, or a path that cannot be created as a regular file (for
        // example an existing directory), returns false without opening a writer.
        if (file == null || content == null || !createFileIfNotExists(file)) {
            return false;
        }
        try {
            try {
                // append true adds to the end of the file; false truncates it first.
                writer = new BufferedWriter(new FileWriter(file, append));
                writer.write(content);
                try {
                    // Closing flushes the buffered text. A failure on close is logged, but the
                    // method still reports true.
                    writer.close();
                    return true;
                } catch (IOException e) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close buffered writer", e);
                    return true;
                }
            } catch (Throwable th) {
                // Any throwable from the write closes the writer and is rethrown. A rethrown
                // IOException lands in the outer catch, which logs the path and returns false.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e2) {
                        XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close buffered writer", e2);
                    }
                }
                throw th;
            }
        } catch (IOException e3) {
            // Logs with the file path and reports failure.
            XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to write string to file: " + file.getPath(), e3);
            if (writer != null) {
                try {
                    writer.close();
                    return false;
                } catch (IOException e4) {
                    XHSLog.errorAppLogWithThrowable("FileIOUtils", "Failed to close buffered writer", e4);
                    return false;
                }
            }
            return false;
        }
    }

    public static boolean createOrExistsDir(File file) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 30251);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // An existing path must be a directory. Otherwise mkdirs creates it together with all
        // missing parents. Null gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static File getFileByPath(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(filePath, null, FileIOUtils.class, 30248);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        // A blank path gives null, which makes the read helpers return null and the write helpers
        // return false.
        if (isBlankString(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    public static boolean isFileExists(File file) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 30252);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Also true for directories.
        return file != null && file.exists();
    }

    public static String readFileToString(File file) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 30239);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null charset means the platform default.
        return readFileToStringWithCharset(file, null);
    }

    public static String readFileToStringByPath(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(filePath, null, FileIOUtils.class, 30237);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return readFileToStringWithCharset(getFileByPath(filePath), null);
    }

    public static boolean writeStringToFile(File file, String content) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(file, content, null, FileIOUtils.class, 30227);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Overwrites the file instead of appending.
        return writeStringToFileWithAppend(file, content, false);
    }

    public static boolean writeStringToFileByPath(String filePath, String content) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(filePath, content, null, FileIOUtils.class, 30225);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Resolves the path with getFileByPath, then truncates and writes the file.
        return writeStringToFileWithAppend(getFileByPath(filePath), content, false);
    }
}
