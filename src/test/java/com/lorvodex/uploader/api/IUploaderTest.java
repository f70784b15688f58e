/*
 * Checks which executor an uploader chooses for a video token whose file type string is built at
 * runtime.
 */
package com.lorvodex.uploader.api;

import static org.junit.Assert.assertSame;

import com.lorvodex.robuster.core.task.TaskExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IUploaderTest {

    @Test
    public void videoFileTypeReadAtRuntimeGoesToTheHighPriorityExecutor() {
        RobusterToken token = new RobusterToken();
        // A string built at runtime, as when the type is parsed from the token JSON.
        token.fileType = new String("video");
        IUploader uploader = new IUploader(token, new UploadableFile(), CloudType.QCLOUD) {
            @Override public UploaderResult putSync() { return null; }
            @Override public void putAsync(UploaderResultListener listener) {}
            @Override public void putPartAsync(MultiUploadParam param) {}
            @Override public void addCustomerDNS(String cloudDomain, String[] cloudIps) {}
        };
        // new String gives an instance distinct from the "video" literal, so this passes only if
        // the file type is compared by content and not by reference. assertSame then requires the
        // exact shared high-priority executor instance.
        assertSame(TaskExecutors.highPriorityExecutor, uploader.uploadExecutor());
    }
}
