package com.zenlafen.web.sdk.webkit;

/**
 * Decides whether a load with an SSL error goes on.
 */
public abstract class SslErrorHandler {
    public abstract void proceed();

    public abstract void cancel();
}
