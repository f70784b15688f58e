/*
 * Wraps a CaptchaResultListener and forwards each of its six callbacks unchanged to it, adding one
 * side effect: onStart sets the layout's started flag before forwarding. Each method first hands
 * its arguments to PatchProxy. When PatchProxy reports the call handled, the method returns at
 * once and skips the flag and the forwarding; onCheckNext returns the proxy's result in that case.
 */
package com.lorvodex.tiny.walify.internal.layout.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.walify.CaptchaResultListener;

/**
 * Forwards every callback to the wrapped listener and marks the layout once the captcha starts.
 */
public class WebCaptchaListener extends CaptchaResultListener {

    /**
     * Only onStart writes to this layout; every other callback touches only the wrapped listener.
     */
    public final WebCaptchaLayout layout;
    public final CaptchaResultListener listener;

    public WebCaptchaListener(WebCaptchaLayout layout, CaptchaResultListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxyVoid0Para(this, WebCaptchaListener.class, 41009)) { return; }
        // The flag is set before forwarding, so any code the wrapped onStart reaches already sees
        // started as true.
        layout.started = true;
        listener.onStart();
    }

    @Override
    public void onStatus(@NonNull String status) {
        if (PatchProxy.proxyVoid1Para(status, this, WebCaptchaListener.class, 41010)) { return; }
        listener.onStatus(status);
    }

    @Override
    public void onPassed(@Nullable String token) {
        if (PatchProxy.proxyVoid1Para(token, this, WebCaptchaListener.class, 41011)) { return; }
        listener.onPassed(token);
    }

    @Override
    public void onMessage(@NonNull String key, @Nullable String value, int code) {
        // The int code is boxed so it can travel with the other arguments in a single proxy call.
        if (PatchProxy.proxyVoid3Para(key, value, new Integer(code), this, WebCaptchaListener.class, 41006)) { return; }
        listener.onMessage(key, value, code);
    }

    @Override
    public boolean onCheckNext(@Nullable String token, int errorCode) {
        // onCheckNext is the only callback with a result, so it uses the proxy variant that
        // returns a PatchProxyResult rather than a boolean.
        PatchProxyResult result = PatchProxy.proxy2Para(token, new Integer(errorCode), this, WebCaptchaListener.class, 41012);
        if (result.isSupported) { return (boolean) result.result; }
        // With no patch, the wrapped listener's answer is returned unchanged.
        return listener.onCheckNext(token, errorCode);
    }

    @Override
    public void onFinished(boolean success) {
        if (PatchProxy.proxyVoid1Para(new Boolean(success), this, WebCaptchaListener.class, 41013)) { return; }
        listener.onFinished(success);
    }
}
