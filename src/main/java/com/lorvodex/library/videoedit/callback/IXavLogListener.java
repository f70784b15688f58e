package com.lorvodex.library.videoedit.callback;

/**
 * Receives the SDK's log lines: level (1 debug .. 4 error), time stamp and message.
 */
public interface IXavLogListener {
    void onLog(int logLevel, long timestamp, String message);
}
