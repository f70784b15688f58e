/*
 * Unpacks a 7z archive into a directory with commons-compress SevenZFile. extractFile and extract
 * both run unpack. extractFile reports through an optional IExtractCallback and turns any
 * IOException or RuntimeException into a return code. extract lets the exception escape and runs
 * its Runnable only on success. unpack opens the archive once, counts its entries for the
 * callback, then streams each entry to its file, and refuses any entry whose canonical path leaves
 * the output directory.
 */
package com.lorvodex.un7zlib;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks a .7z archive into a directory (commons-compress, LZMA through xz).
 */
public class Z7Extractor {

    /**
     * The one nonzero result of extractFile; onError receives the same code together with the
     * exception's text.
     */
    private static final int ERROR_EXTRACT = 1;

    /**
     * Reports through the callback and returns 0 on success, an error code otherwise.
     */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        // onStart comes before the archive is opened, so a missing archive still gives onStart
        // followed by onError.
        if (callback != null) {
            callback.onStart();
        }
        try {
            unpack(filePath, outPath, callback);
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(ERROR_EXTRACT, e.toString());
            }
            return ERROR_EXTRACT;
        }
        // Reached only when unpack returned without throwing, so onSucceed and onError never both
        // fire in one run.
        if (callback != null) {
            callback.onSucceed();
        }
        return 0;
    }

    /**
     * Runs onSucceed after the archive is unpacked; a failure is thrown instead.
     */
    public static void extract(String filePath, String outPath, Runnable onSucceed) throws IOException {
        unpack(filePath, outPath, null);
        onSucceed.run();
    }

    private static void unpack(String filePath, String outPath, IExtractCallback callback) throws IOException {
        File outDir = new File(outPath);
        // try-with-resources closes the archive whether unpacking finishes or throws.
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(filePath)).get()) {
            if (callback != null) {
                int count = 0;
                // Directory entries are counted too: a folder "a/" and a file "a/b.txt" give
                // onGetFileNum(2) but only one onProgress.
                for (SevenZArchiveEntry ignored : archive.getEntries()) {
                    count++;
                }
                callback.onGetFileNum(count);
            }
            byte[] buffer = new byte[8192];
            String basePath = outDir.getCanonicalPath();
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // With a base of /data/out, the entry "../x" resolves to /data/x and throws.
                // Appending the separator stops /data/outside from passing the prefix test. Files
                // written before the throw are left in place.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry outside output directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // A directory entry creates its folder and produces no progress call.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Missing parent folders are created, because an archive can list a file without a
                // separate entry for its directory.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // archive.read reads only the current entry and returns -1 at its end, so an
                    // empty entry produces an empty file.
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                if (callback != null) {
                    callback.onProgress(entry.getName(), target.getAbsolutePath(), entry.getSize());
                }
            }
        }
    }
}
