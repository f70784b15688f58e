/*
 * Receives compile events: start with the encoder type used, progress, elapsed time, file updates,
 * finish with output and md5, failure, cancellation with a reason code, and a black-frame notice.
 */
package com.lorvodex.library.videoedit.callback;

public interface IXavCompileListener {
    /**
     * Reason codes passed to notifyCompileCancel.
     */
    int COMPILE_CANCEL_TYPE_USER         = 0;
    int COMPILE_CANCEL_TYPE_DEFAULT      = 1;
    int COMPILE_CANCEL_TYPE_BACKGROUND   = 2;
    int COMPILE_CANCEL_TYPE_TERMINATION  = 3;
    int COMPILE_CANCEL_TYPE_MEMORY       = 4;
    int COMPILE_CANCEL_TYPE_CRASH        = 5;

    /**
     * Encoder type values passed to notifyCompileStarted.
     */
    int COMPILE_ENCODER_TYPE_Default    = 0;
    int COMPILE_ENCODER_TYPE_SOFT       = 1;// 软编
    int COMPILE_ENCODER_TYPE_HARDYUV    = 2;
    int COMPILE_ENCODER_TYPE_HARDSURFACE= 3;

    void notifyCompileStarted(int encoderType);
    void notifyCompileFinished(int ret, int time_used, String output, String md5);
    void notifyCompileFileUpdate(long pos, long max, String output);
    void notifyCompileFailed(int errorCode, String other);
    void notifyCompileProgress(float percent);
    void notifyCompileElapsedTime(float elapsedTime);
    void notifyCompileCancel(int reason, String info);
    void notifyCompileBlackFrame();
}
