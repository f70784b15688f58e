/*
 * Contract a host fills in for app-level data and actions: version, channel, token, user and
 * device ids, login and debug state, headers, URL building, toasts, event tracking, opening URIs,
 * network state, permissions, flags and string lookup.
 */
package com.lorvodex.rn.common.provider;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.lorvodex.rn.common.entities.CommonCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IHostProxy {

    void initialize();

    Object getExtra();

    <T> T getService();

    void showToast(int type, String toast);

    String getAppVersion();

    String getChannel();

    String getToken();

    String getUserId();

    boolean isLoggedIn();

    boolean isDebug();

    /**
     * The answer comes back through the callback rather than a return value.
     */
    void queryIntAsync(Context context, String key, CommonCallback<Integer> callback);

    String buildUrl(HashMap<String, Object> params);

    Map<String, String> getHeaders();

    String getDeviceId(Context context);

    String getDataPath(Context context);

    void trackEvent(String title);

    void openUri(Uri uri, Activity context);

    boolean isNetworkAvailable();

    List<String> getPermissions();

    boolean isEnabled();

    void setFlag(String key, boolean value);

    String resolveString(String key, String defaultValue);

}
