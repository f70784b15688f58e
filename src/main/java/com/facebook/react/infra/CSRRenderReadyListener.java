/*
 * Callback that NSRRenderHelper fires when a tracked render is judged ready.
 */
package com.facebook.react.infra;

public interface CSRRenderReadyListener {
    void onRenderReady();
}
