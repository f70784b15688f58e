package com.tencent.cos.xml.listener;

/*
 * Stand-in of the Tencent COS storage SDK, which no registry serves: there is no storage
 * service behind it, so every request fails with a client error (NO_STORAGE_SERVICE) and the
 * uploader reports the upload failed.
 */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
