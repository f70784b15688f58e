/*
 * Static helpers that report device size, thread, time zone, locale, network, foreground state and
 * login role, and that cut a URL down to its scheme, host, port and path. They also hold a shared
 * Random and two executors. Every method except getRandom first calls a PatchProxy method with its
 * own id. When that call reports the result as supported, its value is returned, or the void call
 * ends, and the body below does not run. State shared between calls is limited to the cached
 * localeTag and the static random and executor fields.
 */
package com.lorvodex.smarttracking.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tracker.base.TLogger;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.StringUtils;
import com.lorvodex.utils.core.ThreadUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

import red.data.platform.tracker.TrackerModel;

public class TrackerUtils {

    /**
     * One Random is created when the class loads and is handed to every caller through getRandom.
     */
    public static final Random random = new Random();

    /**
     * Stays empty until getLocale first builds a tag; from then on it holds the cached
     * language-country string.
     */
    public static String localeTag = "";

    public static Random getRandom() {
        return random;
    }

    public static DeviceForm getDeviceForm(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, TrackerUtils.class, 53704);
        if (proxyResult.isSupported) {
            return (DeviceForm) proxyResult.result;
        }
        // Masking with 15 keeps only the screen-size bits of screenLayout, the same bits as
        // Configuration.SCREENLAYOUT_SIZE_MASK.
        int layout = context.getResources().getConfiguration().screenLayout & 15;
        switch (layout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return DeviceForm.LARGE;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return DeviceForm.NORMAL;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return DeviceForm.SMALL;
            // SCREENLAYOUT_SIZE_UNDEFINED (0) is the only size below SMALL, so it reaches this
            // branch as UNKNOWN.
            default:
                // 大于LARGE的尺寸都视为XLARGE
                return layout > Configuration.SCREENLAYOUT_SIZE_LARGE ? DeviceForm.XLARGE : DeviceForm.UNKNOWN;
        }
    }

    public static long getThreadId() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, TrackerUtils.class, 53707);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return Thread.currentThread().getId();
    }

    public static String getThreadName() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, TrackerUtils.class, 53708);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return Thread.currentThread().getName();
    }

    public static String getTimeZoneInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, TrackerUtils.class, 53706);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        TimeZone tz = TimeZone.getDefault();
        // The short, non-daylight display name and the zone ID are joined by " :: ".
        return tz.getDisplayName(false, TimeZone.SHORT) + " :: " + tz.getID();
    }

    public static String getLocale() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, TrackerUtils.class, 53713);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Locale locale = Locale.getDefault();
        // When there is no default locale, an empty string is returned and the cache is left
        // untouched.
        if(locale == null) {
            return "";
        }
        // The tag is built once and then reused, so a default locale of en_US gives "en-US" on
        // this call and on every later one, and a locale with no country gives "en-".
        if (StringUtils.isEmpty(localeTag)) {
            localeTag = locale.getLanguage() + "-" + locale.getCountry();
        }
        return localeTag;
    }

    @TryCatchReviewed
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, TrackerUtils.class, 53715);
        if (proxyResult.isSupported) {
            return (NetworkInfo) proxyResult.result;
        }
        // A network is returned only when it is both active and connected; in every other case the
        // result is null.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() ? activeNetworkInfo : null;
        } catch (SecurityException ignore) {
            return null;
        }
    }


    public static TrackerModel.NetworkType getNetworkType(NetworkInfo networkInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(networkInfo, null, TrackerUtils.class, 53716);
        if (proxyResult.isSupported) {
            return (TrackerModel.NetworkType) proxyResult.result;
        }

        // Because the value starts as offline, a null networkInfo or any type name other than wifi
        // or mobile gives offline.
        TrackerModel.NetworkType networkType = TrackerModel.NetworkType.offline;

        if (networkInfo != null) {
            // Lower-casing with Locale.ROOT lets "WIFI" match "wifi" whatever the device locale
            // is.
            switch (networkInfo.getTypeName().toLowerCase(Locale.ROOT)) {
                case "wifi":
                    networkType = TrackerModel.NetworkType.wifi;
                    break;
                case "mobile":
                    networkType = TrackerModel.NetworkType.mobile;
                    break;
                case "offline":
                default:
                    break;
            }
        }

        return networkType;
    }

    public static boolean isAppInForeground() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, TrackerUtils.class, 53717);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The scan looks for a process that is foreground and whose process name equals the app
        // package name, so only the process named exactly like the package counts.
        ActivityManager activityManager = (ActivityManager) XYUtilsCenter.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null or empty process list means the app is reported as not in the foreground.
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(XYUtilsCenter.getApp().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static TrackerModel.LoginRole getLoginRole(int roleType) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(roleType), null, TrackerUtils.class, 53714);
        if (proxyResult.isSupported) {
            return (TrackerModel.LoginRole) proxyResult.result;
        }
        // Role codes 1, 2 and 3 map to the two visitor roles and the logged-in role; any other
        // value, for example 0, gives DEFAULT_38.
        if (roleType == 1) {
            return TrackerModel.LoginRole.LOGIN_ROLE_VISITOR_PRELOADED;
        } else if (roleType == 2) {
            return TrackerModel.LoginRole.LOGIN_ROLE_VISITOR_NONPRELOADED;
        } else if (roleType == 3) {
            return TrackerModel.LoginRole.LOGIN_ROLE_LOGIN;
        }
        return TrackerModel.LoginRole.DEFAULT_38;
    }

    /**
     * 去除URL的query部分
     */
    @TryCatchReviewed
    public static String stripUrlQuery(String uriStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(uriStr, null, TrackerUtils.class, 53697);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if(uriStr == null) {
            return null;
        }
        URL url = null;
        try {
            // A string without a protocol, or with an unknown one, throws here; the error is
            // logged through TLogger.wtf and null is returned.
            url = new URL(uriStr);
        } catch (MalformedURLException e) {
            TLogger.wtf("TrackerUtils", "Invalid URL format: " + uriStr, e);
            return null;
        }
        StringBuffer result = new StringBuffer();
        result.append(url.getProtocol());
        result.append("://");
        result.append(url.getHost());
        // getPort() returns -1 when the URL names no port, so a default port is written out only
        // if it appeared in the input.
        if(url.getPort() != -1) {
            result.append(":");
            result.append(url.getPort());
        }
        result.append(url.getPath());
        return result.toString();
    }

    public static final ExecutorService singleThreadExecutor = ThreadUtils.getSingleExecutor(1);
    public static final ExecutorService threadPool = ThreadUtils.getExecutor(2, 5);

    public static void executeAsync(Runnable runnable) {
        if (PatchProxy.proxyVoid1Para(runnable, null, TrackerUtils.class, 53718)) {
            return;
        }
        // Tasks go to singleThreadExecutor, not to threadPool.
        singleThreadExecutor.execute(runnable);
    }
}
