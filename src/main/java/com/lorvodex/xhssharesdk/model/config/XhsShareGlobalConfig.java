/*
 * Mutable settings whose setters return this so calls chain. registerApp stores the instance
 * itself, so setter calls made on it later still change what XhsShareSdk reads.
 */
package com.lorvodex.xhssharesdk.model.config;

/** Settings given to XhsShareSdk.registerApp; the setters chain. */
public class XhsShareGlobalConfig {
    private boolean enableLog;
    private boolean clearCacheWhenShareComplete;
    /**
     * Authority that XhsShareSdk uses to turn file image Uris into content Uris; null or empty
     * leaves them unchanged.
     */
    private String fileProviderAuthority;

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isClearCacheWhenShareComplete() {
        return clearCacheWhenShareComplete;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
}
