package com.zenlafen.web.sdk;

/**
 * Told how a download and install of the R1 core goes (status codes as R1CommonCode gives them).
 */
public interface R1CoreListener {
    void onDownloadProgress(int progress);

    void onDownloadFinish(int downCode);

    void onInstallFinish(int installCode);
}
