package com.zenlafen.web.sdk;

/**
 * Told whether the R1 environment came up (true when the R1 core can be used).
 */
public interface R1InitCallback {
    void onInitFinished(boolean successInit);
}
