package io.sentry.session.session;

import java.util.Map;

/**
 * Gives the app data, device data and RN resources info that go into a session payload.
 */
public interface ISessionDataCallback {
    Map<String, Object> getAppData();

    Map<String, Object> getDeviceData();

    String getRnResourcesInfo();
}
