/*
 * Computes MD5 digests of files or streams as lowercase hex, and closes resources while ignoring
 * close errors. getFileMd5 opens the file, hands the stream to getStreamMd5 and closes it in a
 * finally block. Each method first calls PatchProxy and returns the proxy's result when
 * isSupported is set. Failures return null instead of throwing.
 */
package com.lorvodex.petal.pluginmanager.installer;

import android.annotation.SuppressLint;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtilsForExternalApi {

  public interface OnReplaceListener {
  }

  @SuppressLint("NewApi")
  @TryCatchReviewed
  public static void closeQuietly(Object closeable) {
    if (PatchProxy.proxyVoid1Para(closeable, null, FileUtilsForExternalApi.class, 50160)) {
      return;
    }
    if (closeable == null) {
      return;
    }

    if (closeable instanceof Closeable) {
      try {
        ((Closeable) closeable).close();
      } catch (Throwable e) {
        // errors on close are ignored
      }
    } else if (closeable instanceof AutoCloseable) {
      try {
        ((AutoCloseable) closeable).close();
      } catch (Throwable e) {
        // errors on close are ignored
      }
    } else {
      // Objects that are neither Closeable nor AutoCloseable are rejected, while null has already
      // returned quietly above.
      throw new IllegalArgumentException("obj: " + closeable + " cannot be closed.");
    }
  }

  @TryCatchReviewed
  public static String getFileMd5(File file) {

    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(file, null, FileUtilsForExternalApi.class, 50154);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }

    if (file != null && file.exists()) {
      FileInputStream fileInputStream = null;
      try {
        fileInputStream = new FileInputStream(file);
        // getStreamMd5 leaves the stream open, so the finally block closes it; an unreadable file
        // yields null.
        return getStreamMd5(fileInputStream);
      } catch (Exception e) {
        return null;
      } finally {
        FileUtilsForExternalApi.closeQuietly(fileInputStream);
      }
    }
    return null;

  }

  @TryCatchReviewed
  public static String getStreamMd5(InputStream inputStream) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(inputStream, null, FileUtilsForExternalApi.class, 50157);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }

    if (inputStream == null) {
      return null;
    }
    try {
      BufferedInputStream bis = new BufferedInputStream(inputStream);
      MessageDigest digest = MessageDigest.getInstance("MD5");

      StringBuilder result = new StringBuilder(32);
      // Reads in 102400-byte chunks, and only the first read bytes of each chunk are fed to the
      // digest.
      byte[] buffer = new byte[1024 * 100];
      int read;
      while ((read = bis.read(buffer)) != -1) {
        digest.update(buffer, 0, read);
      }

      byte[] bytes = digest.digest();
      for (byte b : bytes) {
        // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte 0x0a
        // becomes 0x10a, then "10a", then "0a". The 16 digest bytes give 32 characters.
        result.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
      }
      return result.toString();
    } catch (Exception e) {
      return null;
    }
  }
}
