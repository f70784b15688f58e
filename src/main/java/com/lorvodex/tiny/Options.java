package com.lorvodex.tiny;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class Options {
    public final boolean autoStart;
    public final String appId;
    public final String channel;
    public final ExtraInfoProvider extraInfoProvider; public final boolean debugMode;
    public final HostProvider hostProvider;
    public final int retryCount;
    public final boolean verboseLogging;
    public final float sampleRate;
    public final boolean useCompression;
    public final boolean useMainProcessOnly;
    public final boolean allowMobileNetwork;
    public final boolean enableCrashReport;
    public final boolean enableNetworkMonitor;
    public final boolean enableMediaScan;
    public final boolean scanMediaOnStart;
    public final boolean enableBackground;
    public final float backgroundRatio;
    public final boolean enableThrottle;
    public final float throttleRatio;
    public final boolean requireHost;
    public final Tiny.FileUploader fileUploader;
    public Options(String appId, String channel, ExtraInfoProvider extraInfoProvider,
            Tiny.FileUploader fileUploader, int retryCount, boolean autoStart,
            boolean debugMode, boolean verboseLogging, float sampleRate,
            boolean useMainProcessOnly, boolean useCompression,
            HostProvider hostProvider, boolean allowMobileNetwork,
            boolean enableCrashReport, boolean enableNetworkMonitor, boolean enableMediaScan,
            boolean scanMediaOnStart, boolean enableBackground,
            float backgroundRatio, boolean enableThrottle,
            float throttleRatio, boolean requireHost) {
        this.appId = appId;
        this.channel = channel;
        this.extraInfoProvider = extraInfoProvider;
        this.fileUploader = fileUploader;
        this.retryCount = retryCount;
        this.autoStart = autoStart;
        this.debugMode = debugMode;
        this.verboseLogging = verboseLogging;
        this.sampleRate = sampleRate;
        this.useMainProcessOnly = useMainProcessOnly;
        this.useCompression = useCompression;

        this.hostProvider = hostProvider;
        this.allowMobileNetwork = allowMobileNetwork;

        this.enableCrashReport = enableCrashReport;
        this.enableNetworkMonitor = enableNetworkMonitor;
        this.enableMediaScan = enableMediaScan;
        this.scanMediaOnStart = scanMediaOnStart;
        this.enableBackground = enableBackground;
        this.backgroundRatio = backgroundRatio;
        this.enableThrottle = enableThrottle;
        this.throttleRatio = throttleRatio;
        this.requireHost = requireHost;
    }

    public ExtraInfoProvider getExtraInfoProvider() {
        return extraInfoProvider;
    }

    public static class Builder {
        public String appId;
        public String channel;
        public ExtraInfoProvider extraInfoProvider;
        public Tiny.FileUploader fileUploader;
        public int retryCount = 0;
        public boolean autoStart = true;
        public boolean debugMode = false;
        public boolean verboseLogging = false;
        public float sampleRate = 0.5f;
        public boolean useMainProcessOnly = true;
        public boolean useCompression = true;
        public HostProvider hostProvider = null;
        public boolean allowMobileNetwork = false;
        public boolean enableCrashReport = false;
        public boolean enableNetworkMonitor = true;
        public boolean enableMediaScan = false;
        public boolean scanMediaOnStart = true;
        public boolean enableBackground = true;
        public float backgroundRatio = 0;
        public boolean enableThrottle = false;
        public float throttleRatio = 0;
        public boolean requireHost = false;

        public Options build() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, Builder.class, 32751);
            if (result.isSupported) {
                return (Options)result.result;
            }
            Objects.requireNonNull(appId);
            Objects.requireNonNull(hostProvider);

            return new Options(
                    appId, channel,
                    extraInfoProvider, fileUploader,
                    retryCount, autoStart,
                    debugMode, verboseLogging,
                    sampleRate, useMainProcessOnly,
                    useCompression, hostProvider,
                    allowMobileNetwork,
                    enableCrashReport,
                    enableNetworkMonitor,
                    enableMediaScan,
                    scanMediaOnStart,
                    enableBackground,
                    backgroundRatio,
                    enableThrottle,
                    throttleRatio,
                    requireHost);
        }

        /**
         * 设置AppId
         */
        public Builder setAppId(String appId) {
            PatchProxyResult result = PatchProxy.proxy1Para(appId, this, Builder.class, 32723);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.appId = appId;
            return this;
        }

        /**
         * 设置渠道
         */
        public Builder setChannel(String channel) {
            PatchProxyResult result = PatchProxy.proxy1Para(channel, this, Builder.class, 32725);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.channel = channel;
            return this;
        }

        /**
         * 设置extraInfoProvider
         */
        public Builder setExtraInfoProvider(ExtraInfoProvider extraInfoProvider) {
            PatchProxyResult result = PatchProxy.proxy1Para(extraInfoProvider, this, Builder.class, 32726);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.extraInfoProvider = extraInfoProvider;
            return this;
        }

        /**
         * 设置hostProvider
         */
        public Builder setHostProvider(HostProvider hostProvider) {
            PatchProxyResult result = PatchProxy.proxy1Para(hostProvider, this, Builder.class, 32737);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.hostProvider = hostProvider;
            return this;
        }

        /**
         * 设置自动启动
         */
        public Builder setAutoStart(boolean autoStart) {
            PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(autoStart), this, Builder.class, 32730);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.autoStart = autoStart;
            return this;
        }

        /**
         * 设置scanMediaOnStart
         */
        public Builder setEnableMediaScan(boolean scanMediaOnStart) {
            PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(scanMediaOnStart), this, Builder.class, 32743);
            if (result.isSupported) {
                return (Builder)result.result;
            }
            this.scanMediaOnStart = scanMediaOnStart;
            return this;
        }
    }
}
