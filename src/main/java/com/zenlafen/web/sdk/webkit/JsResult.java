package com.zenlafen.web.sdk.webkit;

/**
 * The answer to a JavaScript dialog: confirm or cancel must be called once the user responds.
 */
public interface JsResult {
    void cancel();

    void confirm();
}
