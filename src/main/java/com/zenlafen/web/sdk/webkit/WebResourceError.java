package com.zenlafen.web.sdk.webkit;

/**
 * A load error of a resource: the kernel's error code and its description.
 */
public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
