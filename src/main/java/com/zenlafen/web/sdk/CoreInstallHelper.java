/*
 * Checks an unpacked core directory against an MD5 manifest and sends install events.
 * verifyCoreFiles reads verify.txt in that directory as properties that map relative file names to
 * expected MD5 hashes. reportInstallEvent sends one r1_install_event record with the result code
 * and the current core config.
 */
package com.zenlafen.web.sdk;

import android.text.TextUtils;

import com.zenlafen.web.sdk.utils.R1DataReport;
import com.zenlafen.web.sdk.utils.R1Log;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CoreInstallHelper {
    public static boolean verifyCoreFiles(File coreDir) {
        R1Log.i("CoreInstaller", "Checking validity of files in " + coreDir);

        File md5sumFile = new File(coreDir, "verify.txt");
        Properties md5sums = FileUtils2.loadProperties(md5sumFile);

        // A missing, unreadable or empty manifest counts as failure, so a directory without
        // verify.txt never passes.
        if (md5sums == null || md5sums.isEmpty()) {
            return false;
        }

        Set<Map.Entry<Object, Object>> entrys = md5sums.entrySet();
        for (Map.Entry<Object, Object> entry : entrys) {
            final String name = (String) entry.getKey();
            // Blank keys are skipped instead of failing the whole check.
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            final String targetMd5 = (String) entry.getValue();
            File file = new File(coreDir, name);
            // The first missing or mismatching file ends the check with false, and later entries
            // are not examined.
            if (!file.exists()) {
                return false;
            }

            String realMd5 = FileUtils2.getFileMd5(file);
            // TextUtils.equals treats two nulls as equal, so a null hash matches only another
            // null.
            if (!TextUtils.equals(targetMd5, realMd5)) {
                R1Log.e("CoreInstaller", "MD5 check failure for (" + name + ") targetMd5:" + targetMd5 + ", realMd5:" + realMd5);
                return false;
            } else {
                R1Log.i("CoreInstaller", "MD5 check success for (" + name + ")");
            }
        }

        R1Log.i("CoreInstaller", "Final check success!");
        return true;
    }

    /**
     * 上报安装事件
     **/
    public static void reportInstallEvent(int code, long durationMillis) {
        R1DataReport.ReportDetail.ReportBuilder2 builder = new R1DataReport.ReportDetail.ReportBuilder2();
        builder.eventName = "r1_install_event";
        // The argument is used as a start timestamp, and the duration is now minus it: a start of
        // 1000 read at 1500 reports 500.
        R1DataReport.ReportDetail.ReportBuilder2 detail = builder
                .putInt("code", code)
                .setDuration(System.currentTimeMillis() - durationMillis)
                .putInt("auto_install", R1SdkManager.isAutoInstallR1Core() ? 1 : 0);
        // Without a core config, the version is reported as 0 and the content type as unknown.
        R1Config coreConfig = R1SdkManager.getCoreConfig();
        R1DataReport.reportData(
                detail
                        .putInt("target_core_version", coreConfig == null ? 0 : coreConfig.getCoreVersion())
                        .putString("product_content_type", R1SdkManager.getCoreConfig() == null ? "unknown" : R1SdkManager.getCoreConfig().getProductContentType())
                        .build()
        );
    }

    public interface InstallFinishCallback {
        void onInstallFinish(int code);
    }

}
