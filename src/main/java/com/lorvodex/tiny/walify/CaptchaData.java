/*
 * Carries one launch's option, result listener and layout callback to the display.
 */
package com.lorvodex.tiny.walify;

public class CaptchaData {
    public Option option;
    public CaptchaResultListener listener;
    public CaptchaLayoutCallback layoutCallback;
}
