/*
 * Immutable holder for seven values fixed by the constructor. Each getter returns its field
 * exactly as passed, null included, since nothing is checked or defaulted.
 */
package io.sentry.session.session;

import android.app.Application;

/**
 * The app values that session payloads report.
 */
public class SessionCoreConfig {
    private final Application application;
    private final String appId;
    private final String appVersionName;
    private final int appVersionCode;
    private final String processName;
    private final String stage;
    private final String deviceId;

    /**
     * Argument order matters: processName, stage and deviceId are adjacent Strings, easy to swap,
     * and nothing here would catch it.
     */
    public SessionCoreConfig(Application application, String appId, String appVersionName, int appVersionCode,
                             String processName, String stage, String deviceId) {
        this.application = application;
        this.appId = appId;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.processName = processName;
        this.stage = stage;
        this.deviceId = deviceId;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getProcessName() {
        return processName;
    }

    public String getStage() {
        return stage;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
