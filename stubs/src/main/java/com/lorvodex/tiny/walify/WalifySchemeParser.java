// Stand-in for the Tiny SDK's captcha scheme parser (com.lorvodex.tiny.walify.WalifySchemeParser), whose own file
// stays out of the build with the SDK (its scheme and action names are hidden strings). The notify calls pass on to
// the listener as the SDK's do; matchesUrl knows no captcha scheme and answers false (no captcha page is shown).
package com.lorvodex.tiny.walify;

public class WalifySchemeParser {
    public final String scheme;
    public int count = 0;
    public final CaptchaResultListener listener;
    public boolean finished = false;

    public WalifySchemeParser(String scheme, CaptchaResultListener listener) {
        this.scheme = scheme;
        this.listener = listener;
    }

    public void notifyFinished() {
        if (listener != null) {
            listener.onFinished(finished);
        }
    }

    public void notifyFailure(String errMsg, int errCode) {
        if (listener != null) {
            listener.onError(scheme, errMsg, errCode);
        }
    }

    public void notifyCancel() {
        if (listener != null) {
            listener.onStart();
        }
    }

    public void notifyCompleted(String status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    public boolean matchesUrl(String url) {
        return false;
    }
}
