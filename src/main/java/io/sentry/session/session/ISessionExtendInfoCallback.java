package io.sentry.session.session;

import java.util.Map;

/**
 * The host app's values for the session payload.
 */
public interface ISessionExtendInfoCallback {
    String getUserId();

    String getAppBuildId();

    String getHostAbi();

    String getChannel();

    int getDeviceLevel();

    Map<String, Object> getExtras();

    String getRnInfo();
}
