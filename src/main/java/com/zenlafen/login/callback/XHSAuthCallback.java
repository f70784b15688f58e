/*
 * Receives the result of an authorization attempt: an auth code with an optional message, a
 * cancellation, or an error.
 */
package com.zenlafen.login.callback;

import com.zenlafen.login.model.XHSError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XHSAuthCallback {
    void onSuccess(@NotNull String authCode, @Nullable String msg);
    void onCancel();
    void onError(@NotNull XHSError error);
}
