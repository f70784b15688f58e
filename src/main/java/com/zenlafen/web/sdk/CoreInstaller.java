/*
 * Finishes a core install once unzipping reports back. On success it verifies the unpacked files,
 * moves them into the update directory and loads the core if auto-load is on. On error it counts
 * the failure. Every path releases the install lock held in fileLock and lockStream before calling
 * the listener, so the lock is no longer held when the callback runs. The version file stores how
 * many unzip attempts have failed, keyed by the target core version, and success resets that count
 * to 0.
 */
package com.zenlafen.web.sdk;

import android.content.Context;

import com.zenlafen.web.sdk.utils.R1DataReport;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.utils.R1UnzipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public class CoreInstaller implements R1UnzipUtils.IUnzipCallback {
    public final File coreDir;
    public final File stagingFile;
    public final FileLock fileLock;
    public final FileOutputStream lockStream;
    public final CoreInstallHelper.InstallFinishCallback listener;
    public final Context context;
    public final File versionFile;
    public final R1Config config;
    /**
     * Failures already recorded for this core version; onError stores one more, so version 12 with
     * retryCount 2 writes 12=3.
     */
    public final int retryCount;

    public CoreInstaller(File coreDir,
                         File stagingFile,
                         FileLock fileLock,
                         FileOutputStream lockStream,
                         CoreInstallHelper.InstallFinishCallback listener,
                         Context context,
                         File versionFile,
                         R1Config config,
                         int retryCount) {
        this.coreDir = coreDir;
        this.stagingFile = stagingFile;
        this.fileLock = fileLock;
        this.lockStream = lockStream;
        this.listener = listener;
        this.context = context;
        this.versionFile = versionFile;
        this.config = config;
        this.retryCount = retryCount;
    }


    @Override
    public final void onSucceed() {
        R1Log.i("CoreInstaller", "Unzip success! Start to check core files...");
        // A failed check deletes both the staging directory and the unpacked files, so nothing
        // half-verified remains to be moved or loaded.
        if (!CoreInstallHelper.verifyCoreFiles(coreDir)) {
            R1Log.e("CoreInstaller", "Check core files md5 failed!");
            // Remove staging directory.
            File stagingDir = stagingFile.getParentFile();
            FileUtils2.deleteFile(stagingDir);
            // Remove core directory because it contains dirty files.
            FileUtils2.deleteFile(coreDir);
            // Release lock early.
            FileUtils2.releaseLockAndCloseStream(fileLock, lockStream);
            if (listener != null) {
                listener.onInstallFinish(R1CommonCode.INSTALL_FAILED_FILE_MD5);
            }
            return;
        }

        // 拷贝文件
        File dataDir = FileUtils2.getUpdateDir(context);
        // The update directory is cleared before moveDir so the moved core does not land on top of
        // an older one.
        FileUtils2.deleteFile(FileUtils2.getUpdateDir(context));
        // The staging directory is deleted only when the move succeeds.
        if (FileUtils2.moveDir(coreDir, dataDir)) {
            // Remove staging directory.
            FileUtils2.deleteFile(stagingFile.getParentFile());

        }

        FileUtils2.setIntProperty(versionFile, config.getCoreVersion() + "", 0);
        // Release lock early.
        FileUtils2.releaseLockAndCloseStream(fileLock, lockStream);

        if (listener != null) {
            listener.onInstallFinish(R1CommonCode.INSTALL_SUCCESS);
        }

        // Loading happens after the listener has been told of success, and only when auto-load is
        // enabled.
        if (R1SdkManager.isAutoLoadR1Core()) {
            CoreLoader.getInstance().loadR1Core(context);
        }
    }

    @Override
    public final void onError(int code, String msg) {
        R1Log.e("CoreInstaller", "Install error unzip failed, code: " + code + ", msg:  " + msg);
        int oldRetryCount = retryCount + 1;
        FileUtils2.setIntProperty(versionFile, config.getCoreVersion() + "", oldRetryCount);
        // Release lock early.
        FileUtils2.releaseLockAndCloseStream(fileLock, lockStream);

        R1DataReport.ReportDetail.ReportBuilder2 builder = new R1DataReport.ReportDetail.ReportBuilder2();
        builder.eventName = "";
        R1DataReport.reportData(builder
                .putInt("code", code)
                .putString("message", msg)
                .putString("product_content_type", R1SdkManager.getCoreConfig() == null ? "unknown" : R1SdkManager.getCoreConfig().getProductContentType())
                .build());

        // Every unzip error code reaches the listener as INSTALL_FAILED_PRODUCT_UNZIP, and the
        // code passed in appears only in the data report.
        if (listener != null) {
            listener.onInstallFinish(R1CommonCode.INSTALL_FAILED_PRODUCT_UNZIP);
        }
    }
}
