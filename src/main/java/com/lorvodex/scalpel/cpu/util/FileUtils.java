/*
 * Null-tolerant helpers for buffered file reading. openBuffer returns null instead of throwing
 * when the file is null, absent, unreadable or fails to open, and logs a warning or error for the
 * last three. closeQuietly turns close failures into debug logs.
 */
package com.lorvodex.scalpel.cpu.util;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtils {
    @TryCatchReviewed
    public static void closeQuietly(BufferedReader reader) {
        if (PatchProxy.proxyVoid1Para(reader, null, FileUtils.class, 52059)) {
            return;
        }

        // A null reader is accepted, so callers can call this from a finally block whether or not
        // opening succeeded.
        try {
           if (reader != null) {
               reader.close();
           }
        } catch (Exception e) {
            CpuLogger.logDebug("close failed: " + e.getMessage());
        }
    }

    @TryCatchReviewed
    public static BufferedReader openBuffer(File file) {
        PatchProxyResult result = PatchProxy.proxy1Para(file, null, FileUtils.class, 52054);
        if(result.isSupported) {
            return (BufferedReader)result.result;
        } else {
            if (file == null) {
                return null;
            }

            if (!file.exists()) {
                CpuLogger.logWarning("file:" + file.getName() + " not exist");
                return null;
            }

            if (!file.canRead()) {
                CpuLogger.logWarning("file:" + file.getName() + " can not read");
                return null;
            }

            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(file);
                // Wraps the reader in a 10000-character buffer.
                reader = new BufferedReader(fileReader, 10000);
            } catch (Exception e) {
                CpuLogger.logError("openBuffer failed: " + e.getMessage());
            }
            // Stays null if the FileReader constructor threw, so every caller must check for null,
            // as CpuPseudoReadUtil does.
            return reader;
        }
    }
}
