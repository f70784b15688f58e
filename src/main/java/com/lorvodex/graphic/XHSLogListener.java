/*
 * Callback receiving engine log lines with a level from 1 (debug) to 4 (error), a pid and the
 * message text.
 */
package com.lorvodex.graphic;

public interface XHSLogListener {
    // 引擎log相关
    int XY_GRAPHIC_DEBUG = 1;
    int XY_GRAPHIC_INFO = 2;
    int XY_GRAPHIC_WARNING = 3;
    int XY_GRAPHIC_ERROR = 4;
    /**
     * 上传logMsg
     *
     * @param message 上传的消息
     */
    void uploadLogMessage(int level, long pid, String message);
}
