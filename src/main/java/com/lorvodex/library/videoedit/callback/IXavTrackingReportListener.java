package com.lorvodex.library.videoedit.callback;

import com.lorvodex.library.videoedit.report.XavTrackingData;

/**
 * Receives the SDK's tracking data (XavTrackingReportSetting.setReportListener).
 */
public interface IXavTrackingReportListener {
    void notifyTrackingReport(XavTrackingData trackingData);
}
