package com.zenlafen.web.sdk.webkit;

/**
 * Answers an HTTP authentication request.
 */
public abstract class HttpAuthHandler {
    public abstract boolean useHttpAuthUsernamePassword();

    public abstract void cancel();

    public abstract void proceed(String username, String password);
}
