package com.zenlafen.web.sdk.webkit;

/**
 * Why the render process went away.
 */
public abstract class RenderProcessGoneDetail {
    public abstract boolean didCrash();

    public abstract int rendererPriorityAtExit();
}
