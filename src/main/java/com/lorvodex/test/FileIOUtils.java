/*
 * Static helpers that read a whole stream or file into bytes or a string. They report failure by
 * returning null, or an empty string for an unknown charset, instead of throwing. A read by path
 * goes through getFileByPath, readFileToString, readFileToBytes and then toByteArray, while
 * isSpace and isFileExists turn blank paths and missing files into null along the way. The
 * constructor throws, so the class is used only through its static methods.
 */
package com.lorvodex.test;

import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * <pre>
 *     desc  : 文件读写工具类
 * </pre>
 */
@WorkerThread
public class FileIOUtils {

    /**
     * Chunk size for each read in toByteArray. It is read on every call, so a change applies to
     * later reads, and it must be positive. For example, a 20000-byte stream can be read as 8192,
     * 8192 and 3616 bytes, after which -1 ends the loop.
     */
    public static int BUFFER_SIZE = 8192;

    public FileIOUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 读取文件成字节数组
     *
     * @param is 输入流
     * @return 字节数组
     */
    @WorkerThread
    public static byte[] toByteArray(InputStream is) {
        // Each static method here opens the same way: when PatchProxy reports the call as
        // supported, its result replaces the method body.
        PatchProxyResult result = PatchProxy.proxy1Para(is, null, FileIOUtils.class, 41358);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // A null stream gives null without anything being read or closed.
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int len;
            // read returns -1 only at the end of the stream. Each chunk is appended with its
            // actual length, so a short final read adds no stale bytes from earlier chunks.
            while ((len = is.read(b, 0, BUFFER_SIZE)) != -1) {
                os.write(b, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A read error discards whatever was read so far and returns null.
            return null;
        } finally {
            // The input stream is closed here on every path past the null check, so the caller
            // must not use it after this method returns.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断字符串是否为null或全空白字符
     *
     * @param s 待校验字符串
     * @return {@code true}: null或全空白字符<br> {@code false}: 不为null且不全空白字符
     */
    public static boolean isSpace(String s) {
        PatchProxyResult result = PatchProxy.proxy1Para(s, null, FileIOUtils.class, 41356);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null counts as blank, and so does an empty string, because the loop below never runs for
        // it.
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            // A single non-whitespace character is enough: " a " gives false, while " \t" gives
            // true.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从文件读取字节数组
     *
     * @param file 要读取的文件
     * @return 字节数组
     */
    public static byte[] readFileToBytes(File file) {
        PatchProxyResult result = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 41338);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // Also covers a null file, which isFileExists treats as missing.
        if (!isFileExists(file)) {
            return null;
        }
        try {
            // A path that exists but cannot be opened, such as a directory, throws
            // FileNotFoundException here and gives null. A stream that does open is closed by
            // toByteArray.
            return toByteArray(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从文件读取字符串
     *
     * @param file        要读取的文件
     * @param charsetName 编码格式
     * @return 字符串
     */
    @WorkerThread
    public static String readFileToString(File file, String charsetName) {
        PatchProxyResult result = PatchProxy.proxy2Para(file, charsetName, null, FileIOUtils.class, 41336);
        if (result.isSupported) {
            return (String) result.result;
        }
        byte[] data = readFileToBytes(file);
        if (data == null) {
            return null;
        }
        // A null or blank charset name falls back to the platform default charset.
        if (isSpace(charsetName)) {
            return new String(data);
        } else {
            try {
                return new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset name gives an empty string rather than null.
                return "";
            }
        }
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(String filePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, null, FileIOUtils.class, 41349);
        if (result.isSupported) {
            return (File) result.result;
        }
        // A blank path gives null, which readFileToString and readFileToBytes then treat as a
        // missing file.
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return {@code true}: 存在<br>{@code false}: 不存在
     */
    public static boolean isFileExists(File file) {
        PatchProxyResult result = PatchProxy.proxy1Para(file, null, FileIOUtils.class, 41354);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any existing entry counts, directories included.
        return file != null && file.exists();
    }

    /**
     * 根据文件路径读取文件
     *
     * @param filePath 文件路径
     * @return 文件内容字符串
     */
    public static String readFileToStringByPath(String filePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, null, FileIOUtils.class, 41332);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Passing a null charset means the platform default charset is used.
        return readFileToString(getFileByPath(filePath), null);
    }
}
