package com.zenlafen.web.sdk.webkit;

/**
 * The answer to a JavaScript prompt, which may carry the value the user entered.
 */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
