package com.lorvodex.uploader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvodex.platform.ClientErrorCode;
import com.lorvodex.utils.XYUtilsCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBatchUploaderTest {

    static class Recorder implements BatchUploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> failedCodes = Collections.synchronizedList(new ArrayList<>());
        volatile List<BatchResult> succeeded;
        volatile List<BatchResult> failed;

        @Override public void onTokenAccessed(MixedToken mixedToken) {}
        @Override public void onStart() {}
        @Override public void onStart(BatchResult result) {}
        @Override public void onSuccess(BatchResult result) {}
        @Override public void onProgress(double percent) {}

        @Override
        public void onFailed(String errCode, String errMsg, BatchResult result) {
            failedCodes.add(errCode);
            if (result == null) {
                done.countDown();
            }
        }

        @Override
        public void onComplete(List<BatchResult> successPathList, List<BatchResult> failedPathList) {
            succeeded = successPathList;
            failed = failedPathList;
            done.countDown();
        }
    }

    @Before
    public void setUp() {
        XYUtilsCenter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aBatchWithoutAnUploadPermitEndsInFailureAndCompletes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Uploadable uploadable = new Uploadable.Builder().filePath(file.getAbsolutePath()).fileId("f1").build();
        Recorder recorder = new Recorder();

        new FileBatchUploader(new RobusterClient(1, "notes", Env.PROD))
                .batchUploadFile(new BatchParamsV2.Builder().addUploadable(uploadable).build(), recorder);

        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(ClientErrorCode.UNAVAILABLE_TOKEN_ERROR.name()), recorder.failedCodes);
        assertEquals(0, recorder.succeeded.size());
        assertEquals("f1", recorder.failed.get(0).getOriginFileId());
    }

    @Test
    public void aParallelBatchCompletesOnceWhenEveryFileHasFailed() throws Exception {
        Recorder recorder = new Recorder();
        BatchParamsV2 params = new BatchParamsV2.Builder()
                .addUploadable(new Uploadable.Builder().fileBytes(new byte[]{1}).fileId("p1").build())
                .addUploadable(new Uploadable.Builder().fileBytes(new byte[]{2}).fileId("p2").build())
                .build();

        String batchId = new FileBatchUploader(new RobusterClient(1, "notes", Env.PROD))
                .batchUploadFileParallel(params, recorder);

        assertTrue(batchId != null && !batchId.isEmpty());
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        assertEquals(2, recorder.failedCodes.size());
        assertEquals(2, recorder.failed.size());
        assertEquals(0, recorder.succeeded.size());
    }

    @Test
    public void aFileWithNeitherPathNorBytesIsRejectedBeforeAnyUpload() {
        Uploadable empty = new Uploadable.Builder().filePath("").build();
        Recorder recorder = new Recorder();

        new FileBatchUploader(new RobusterClient(1, "notes", Env.PROD))
                .batchUploadFile(new BatchParamsV2.Builder().addUploadable(empty).build(), recorder);

        assertEquals(Collections.singletonList(String.valueOf(ClientErrorCode.FILE_ID_ERROR.getCode())), recorder.failedCodes);
        assertEquals(null, recorder.failed);
    }
}
