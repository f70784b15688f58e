package com.lorvodex.library.videoedit.callback;

/**
 * Messages (encoded bytes and a code) that the capture engine sends to the app.
 */
public interface IXavCaptureMessageListener {
    void notifyCaptureMessage(byte[] bytes, int code);
}
