/*
 * Base listener for the steps of one verification, with empty defaults to override; launch wraps
 * one of these, and dispatchState replays finished outcomes through it.
 */
package com.lorvodex.tiny.walify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class CaptchaResultListener {
    public void onStart() {};
    public void onStatus(@NonNull String status) {};
    /**
     * Unless PatchProxy supplies an answer, this returns true, which is also what launch's wrapper
     * answers when no caller listener was given.
     */
    public boolean onCheckNext(@Nullable String token, int status) {
        PatchProxyResult result = PatchProxy.proxy2Para(token, new Integer(status), this, CaptchaResultListener.class, 39987);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return true;
    };
    public void onPassed(@Nullable String token) {};
    public void onError(@NonNull String code, @Nullable String message, int forward) {};
    public void onFinished(boolean passed) {};
}
