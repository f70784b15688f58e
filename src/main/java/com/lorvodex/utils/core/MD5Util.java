/*
 * Computes MD5 digests as hex text for files, paths, byte arrays and strings. File hashing streams
 * 1024-byte chunks into a MessageDigest and lowercases the hex. getBytesMd5 and getStringMd5
 * return StringUtils.toHexString output unchanged, so the two groups can differ in letter case for
 * the same bytes. The file methods propagate IOException and NoSuchAlgorithmException, while the
 * byte methods log a missing algorithm and return "".
 */
package com.lorvodex.utils.core;

import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    @WorkerThread
    public static String getFileMd5(File file) throws NoSuchAlgorithmException, IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(file, null, MD5Util.class, 31088);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The file must be non-null. A file that is missing, unreadable or not a regular file
        // returns null.
        if (!(file.isFile() && file.exists() && file.canRead())) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        try {
            while (true) {
                // For example, a 2500-byte file is read as 1024, 1024 and 452 bytes, then -1.
                int read = in.read(buffer, 0, 1024);
                if (read != -1) {
                    messageDigest.update(buffer, 0, read);
                } else {
                    in.close();
                    // The hex digest is lowercased, so the result is always 32 lowercase
                    // characters.
                    return StringUtils.toHexString(messageDigest.digest()).toLowerCase();
                }
            }
        } finally {
            in.close();
        }
    }

    @WorkerThread
    public static String getFileMd5ByPath(String filePath) throws NoSuchAlgorithmException, IOException {
        PatchProxyResult proxy = PatchProxy.proxy1Para(filePath, null, MD5Util.class, 31087);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (filePath == null) {
            // A null path returns null instead of building a File.
            return null;
        }
        return getFileMd5(new File(filePath));
    }

    @TryCatchReviewed
    public static String getBytesMd5(byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(bytes, null, MD5Util.class, 31090);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // bytes must be non-null, because MessageDigest.update throws on null.
            messageDigest.update(bytes);
            return StringUtils.toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            XHSLog.errorAppLogWithThrowable("MD5Util", "MD5 algorithm not found", e);
            return "";
        }
    }

    public static String getStringMd5(String content) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(content, null, MD5Util.class, 31089);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // content must be non-null. Encoding with UTF-8 gives the same digest for the same text on
        // any device.
        return getBytesMd5(content.getBytes(StandardCharsets.UTF_8));
    }
}
