/*
 * Tests the 7z extractor on a real archive written with Commons Compress and on a path where no
 * file exists. The extractor returns an int code and also reports through the callback, giving the
 * file count and then either success or an error. Each test records callback results in a final
 * array that the anonymous class can write to, and then checks that the code and the callbacks
 * agree.
 */
package com.lorvodex.un7zlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Z7ExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractFileUnpacksNestedEntriesAndReportsSuccess() throws Exception {
        File archive = tmp.newFile("bundle.7z");
        byte[] content = "main bundle".getBytes(StandardCharsets.UTF_8);
        // Writes one entry under a subfolder, so extraction has to produce the nested directory
        // for the file to exist.
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("output_android/main.android.jsbundle");
            entry.setSize(content.length);
            out.putArchiveEntry(entry);
            out.write(content);
            out.closeArchiveEntry();
        }
        File target = tmp.newFolder("out");
        // Slot 0 holds the outcome: 1 for success, -1 for error, 0 if neither was reported. Slot 1
        // holds the file count, or -1 until it is reported.
        final int[] result = {0, -1};
        int code = Z7Extractor.extractFile(archive.getPath(), target.getPath(), new IExtractCallback() {
            public void onStart() {}
            public void onGetFileNum(int fileNum) { result[1] = fileNum; }
            public void onProgress(String name, String path, long size) {}
            public void onSucceed() { result[0] = 1; }
            public void onError(int errorCode, String message) { result[0] = -1; }
        });
        // Code 0 means success, and the archive holds a single entry, so the reported count is 1.
        assertEquals(0, code);
        assertEquals(1, result[0]);
        assertEquals(1, result[1]);
        File unpacked = new File(target, "output_android/main.android.jsbundle");
        assertTrue(unpacked.exists());
        assertEquals("main bundle", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void extractFileReportsErrorForMissingArchive() {
        final int[] result = {0};
        // The archive file was never created, so extraction has to fail.
        int code = Z7Extractor.extractFile(new File(tmp.getRoot(), "none.7z").getPath(), tmp.getRoot().getPath(), new IExtractCallback() {
            public void onStart() {}
            public void onGetFileNum(int fileNum) {}
            public void onProgress(String name, String path, long size) {}
            public void onSucceed() { result[0] = 1; }
            public void onError(int errorCode, String message) { result[0] = -1; }
        });
        // Any nonzero code counts as failure, so no particular error code is required.
        assertTrue(code != 0);
        assertEquals(-1, result[0]);
    }
}
