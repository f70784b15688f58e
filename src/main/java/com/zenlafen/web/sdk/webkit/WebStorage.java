package com.zenlafen.web.sdk.webkit;

/**
 * Web storage types of the web kernel.
 */
public class WebStorage {
    /**
     * Receives the new quota for a database or application cache.
     */
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
