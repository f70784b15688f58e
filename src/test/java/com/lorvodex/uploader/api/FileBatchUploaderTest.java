/*
 * Checks that batch upload rejects, before any upload starts, an uploadable with an empty path and
 * no bytes. The Recorder listener collects failure codes from onFailed and keeps the list that
 * onComplete receives. The test then expects exactly one FILE_ID_ERROR failure and no completion
 * call.
 */
package com.lorvodex.uploader.api;

import static org.junit.Assert.assertEquals;

import com.lorvodex.platform.ClientErrorCode;
import com.lorvodex.utils.XYUtilsCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBatchUploaderTest {

    static class Recorder implements BatchUploadListener {
        final List<String> failedCodes = new ArrayList<>();
        /**
         * Stays null unless onComplete runs, which lets the test show that completion was never
         * reported.
         */
        List<BatchResult> failed;

        @Override public void onTokenAccessed(MixedToken mixedToken) {}
        @Override public void onStart() {}
        @Override public void onStart(BatchResult result) {}
        @Override public void onSuccess(BatchResult result) {}
        @Override public void onProgress(double percent) {}

        @Override
        public void onFailed(String errCode, String errMsg, BatchResult result) {
            failedCodes.add(errCode);
        }

        @Override
        public void onComplete(List<BatchResult> successPathList, List<BatchResult> failedPathList) {
            failed = failedPathList;
        }
    }

    @Before
    public void setUp() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFileWithNeitherPathNorBytesIsRejectedBeforeAnyUpload() {
        // An empty file path and no byte content leave nothing to upload.
        Uploadable empty = new Uploadable.Builder().filePath("").build();
        Recorder recorder = new Recorder();

        new FileBatchUploader(new RobusterClient(1, "notes", Env.PROD))
                .batchUploadFile(new BatchParamsV2.Builder().addUploadable(empty).build(), recorder);

        // The code arrives as the string form of the numeric FILE_ID_ERROR code, reported exactly
        // once.
        assertEquals(Collections.singletonList(String.valueOf(ClientErrorCode.FILE_ID_ERROR.getCode())), recorder.failedCodes);
        // Null here means onComplete was never called for the rejected batch.
        assertEquals(null, recorder.failed);
    }
}
