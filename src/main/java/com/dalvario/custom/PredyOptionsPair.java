/*
 * Holds one queued load request, with its play options and request id, until the GL context exists
 * and it can be started.
 */
package com.dalvario.custom;

public class PredyOptionsPair {
    public PredyViewLoadOptions options;
    public PredyViewPlayOptions playOptions;
    public String requestId;

    public PredyOptionsPair(PredyViewLoadOptions options, PredyViewPlayOptions playOptions, String requestId) {
        this.options = options;
        this.playOptions = playOptions;
        this.requestId = requestId;
    }
}
