package com.lorvodex.library.videoedit.callback;

/**
 * Progress and end of one video recording of the capture engine.
 */
public interface IXavCaptureRecordListener {
    void notifyCaptureRecordStarted();

    void notifyCaptureRecordDuration(long duration);

    void notifyCaptureRecordFinished(String videoPath);

    void notifyCaptureRecordCanceled(String videoPath);

    void notifyCaptureRecordError(int errorCode);
}
