/*
 * Pairs an upload request with its service so it can be cancelled once.
 */
package com.lorvodex.uploader.speedtest;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class SpeedTestTask {
    public CosXmlService cosService;
    public PutObjectRequest request;
    public boolean completed;
    public boolean cancelled;

    /**
     * Synchronized so concurrent callers cannot both get past the checks.
     */
    public synchronized void cancel() {
        if (completed) {
            return;
        }
        if (cancelled) {
            return;
        }

        // The flag is set before the call, so the task counts as cancelled even if the call
        // throws.
        cancelled = true;
        try {
            cosService.cancel(request);
        } catch (Exception ignored) {
            // ignore
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
