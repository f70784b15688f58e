/*
 * Computes MD5 digests as hex strings, either for an in-memory byte array or for a file streamed
 * from disk. The path overload returns null for a null path and otherwise delegates to the File
 * overload. Each method first consults PatchProxy.
 */
package com.lorvodex.uploader.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.core.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    @Nullable
    @WorkerThread
    public static String getFileMD5(String filePath) throws NoSuchAlgorithmException, IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, null, MD5Util.class, 49785);
        return result.isSupported ? (String) result.result : filePath == null ? null : getFileMD5(new File(filePath));
    }

    /**
     * Returns "" instead of throwing when MD5 is unavailable. The hex case is whatever
     * StringUtils.toHexString produces, because unlike the file variant no lowercasing is applied.
     */
    public static String md5(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy1Para(bytes, null, MD5Util.class, 49789);
        if(result.isSupported) {
            return (String) result.result;
        } else {
            MessageDigest messageDiagest = null;

            try {
                messageDiagest = MessageDigest.getInstance("MD5");
                messageDiagest.update(bytes);
                // Reassigning the parameter to hold the digest leaves the caller's array
                // untouched.
                bytes = messageDiagest.digest();
                return StringUtils.toHexString(bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    @Nullable
    @WorkerThread
    public static String getFileMD5(@NonNull File targetFile) throws NoSuchAlgorithmException, IOException {
        PatchProxyResult result = PatchProxy.proxy1Para(targetFile, null, MD5Util.class, 49787);
        if(result.isSupported) {
            return (String) result.result;
        } else {
            // A missing path, a directory or an unreadable file yields null rather than an
            // exception.
            boolean isValid = targetFile.isFile() && targetFile.exists() && targetFile.canRead();
            if(!isValid) {
                return null;
            } else {
                // Reads in 1024-byte chunks, so memory use stays constant regardless of file size.
                byte[] buffer = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(targetFile);

                try {
                    int len;
                    while((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // Lowercasing gives a stable form for comparing file digests.
                return StringUtils.toHexString(digest.digest()).toLowerCase();
            }
        }
    }
}
