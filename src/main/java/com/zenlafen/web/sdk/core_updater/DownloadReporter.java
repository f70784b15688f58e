/*
 * Sends one "r1_download_event" report per download outcome. The report holds the result code, the
 * optional message, the milliseconds elapsed since startTime, the auto-download flag as 1 or 0,
 * and the configured core version.
 */
package com.zenlafen.web.sdk.core_updater;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1Config;
import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.utils.R1DataReport;

public class DownloadReporter {
    public static void reportDownloadResult(int code, long startTime, @Nullable String message) {
        final R1DataReport.ReportDetail.ReportBuilder2 builder = new R1DataReport.ReportDetail.ReportBuilder2();
        builder.eventName = "r1_download_event";
        final R1DataReport.ReportDetail.ReportBuilder2 reportBuilder = builder.putInt("code", code)
                .putString("message", message)
                .setDuration(System.currentTimeMillis() - startTime)
                .putInt("auto_download", R1SdkManager.isAutoDownloadR1Core() ? 1: 0);
        R1Config coreConfig = R1SdkManager.getCoreConfig();
        // A missing core config reports target_core_version as 0 instead of failing.
        R1DataReport.reportData(reportBuilder.putInt("target_core_version", coreConfig == null ? 0 : coreConfig.getCoreVersion()).build());
    }
}
