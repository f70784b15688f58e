/*
 * Holds the app and device values the tracker sends with each point, built once through the
 * Builder. The constructor copies every Builder field into a final field, so changing the Builder
 * after build leaves the config as it was, and build can be called again for another config.
 * IConfig is the live part: its getters are asked once per point, on TrackerBiz's worker thread,
 * and the config keeps only a reference to it.
 */
package com.lorvodex.android.tracker_core;

import java.util.Map;

import com.lorvodex.android.apm_core.TrackerAppMode;
import com.lorvodex.android.apm_core.TrackerNetworkType;

/**
 * What TrackerBiz sends with every point: the values fixed at init come from the Builder, the ones
 * that change while the app runs (session, user, network, common attributes) are asked from
 * IConfig for each point.
 */
public class TrackerConfig {

    /**
     * appId, appVersionCode and osVersion are sent as given, 0 when never set.
     */
    public final int appId;
    public final int appVersionCode;
    public final String appVersionName;
    public final String cpuAbi;
    public final String apkAbi;
    public final String deviceBrand;
    public final String deviceModel;
    public final String deviceId;
    public final String environment;
    public final int osVersion;
    public final String osCodename;
    public final IConfig config;

    /**
     * Package-private, so configs come only from Builder.build.
     */
    TrackerConfig(Builder builder) {
        appId = builder.appId;
        appVersionCode = builder.appVersionCode;
        appVersionName = builder.appVersionName;
        cpuAbi = builder.cpuAbi;
        apkAbi = builder.apkAbi;
        deviceBrand = builder.deviceBrand;
        deviceModel = builder.deviceModel;
        deviceId = builder.deviceId;
        environment = builder.environment;
        osVersion = builder.osVersion;
        osCodename = builder.osCodename;
        config = builder.config;
    }

    /**
     * Any getter may return null: encode sends null texts as empty and leaves a null app mode or
     * network type unset.
     */
    public interface IConfig {
        TrackerAppMode getAppMode();

        String getSessionId();

        String getLaunchId();

        Map<String, String> getCommonAttributes();

        TrackerNetworkType getNetworkType();

        String getISPName();

        String getUserGroupId();

        String getUserId();
    }

    /**
     * Texts default to empty and numbers to 0; a setter stores null as given, and encode turns it
     * into empty text for the fields it sends through orEmpty.
     */
    public static class Builder {
        int appId;
        int appVersionCode;
        String appVersionName = "";
        String cpuAbi = "";
        String apkAbi = "";
        String deviceBrand = "";
        String deviceModel = "";
        String deviceId = "";
        String environment = "";
        int osVersion;
        String osCodename = "";
        /**
         * Null unless setConfig is called; then encode sends only the fixed values.
         */
        IConfig config;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder setCpuAbi(String cpuAbi) {
            this.cpuAbi = cpuAbi;
            return this;
        }

        public Builder setApkAbi(String apkAbi) {
            this.apkAbi = apkAbi;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder setOsVersion(int osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setOsCodename(String osCodename) {
            this.osCodename = osCodename;
            return this;
        }

        public Builder setConfig(IConfig config) {
            this.config = config;
            return this;
        }

        public TrackerConfig build() {
            return new TrackerConfig(this);
        }
    }
}
