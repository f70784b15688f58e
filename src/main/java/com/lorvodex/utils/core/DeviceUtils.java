/*
 * Reports device and OS facts (ABIs, manufacturer, model, SDK level, release, Android ID, IMEI, OS
 * brand and location-provider state) and derives a per-install device identifier. Every method
 * except the constructor and getSdkVersion first asks PatchProxy with its own numeric key; when
 * the result has isSupported set, that result is returned and the method's own body is skipped.
 * The static fields cache lookups for the life of the process. getDeviceId builds deviceUuid from
 * the Android ID, or else from getImei, or else at random, and stores it in shared preferences so
 * later launches return the same value.
 */
package com.lorvodex.utils.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Cached result of getDeviceId. It is null until the first call with a non-null context and is
     * then returned without further lookups. It is only assigned inside the synchronized block.
     */
    public static UUID deviceUuid;
    /**
     * IMEI cache filled by getImei. It stays null or empty when the phone-state permission is
     * missing or the device runs API 29 or later.
     */
    public static String imei;
    /**
     * Android ID cache shared by getAndroidId and getAndroidIdFromContext, so whichever of them
     * resolves a value first fixes it for both. A null lookup result leaves the field null, so the
     * next call tries again.
     */
    public static String androidId;
    /**
     * Set after getImei has queried TelephonyManager, so a null or empty IMEI is not queried a
     * second time.
     */
    public static boolean imeiQueried;
    /**
     * "unknown" means not yet resolved. getOsBrand replaces it once with the reflected brand or
     * with "android".
     */
    public static String osBrand = "unknown";

    public DeviceUtils() {
        // Throws on construction so that the class is only used through its static members.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String[] getSupportedAbis() {
        // When PatchProxy reports isSupported for this key, its result replaces
        // Build.SUPPORTED_ABIS. The same check-then-fallback opens the methods below.
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30070);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        return Build.SUPPORTED_ABIS;
    }

    public static String getAppDeviceId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30045);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Delegates to getDeviceId using the context held by XYUtilsCenter, so it shares the same
        // cached deviceUuid.
        return getDeviceId(XYUtilsCenter.getContext());
    }

    public static int getSdkVersion() {
        // Unlike getSdkInt, this reads SDK_INT directly without a PatchProxy check.
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30068);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30069);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Build.MODEL;
    }

    public static int getSdkInt() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30058);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30057);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Build.VERSION.RELEASE;
    }

    public static boolean isAndroid10OrLater() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30048);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // An SDK level above 28 means API 29 or later. getImei uses this to return "" without
        // querying anything.
        return Build.VERSION.SDK_INT > 28;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30059);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Once this is non-null, the cached value is returned no matter which context the other
        // getter used.
        if (androidId == null) {
            androidId = Settings.Secure.getString(XYUtilsCenter.getContext().getContentResolver(), "android_id");
        }
        // Null is mapped to "" so callers never receive null.
        return androidId == null ? "" : androidId;
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidIdFromContext(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 30053);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Reads through the caller's context instead of XYUtilsCenter's, but writes to the same
        // shared cache.
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        return androidId == null ? "" : androidId;
    }

    @TryCatchReviewed
    public static String getDeviceId(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 30046);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (context == null) {
            // A null context returns this literal without touching or filling the cache.
            return "unknow";
        }
        // Double-checked locking: the outer test skips the lock once the id is set, and the inner
        // test stops a second waiting thread from generating and storing a different id.
        if (deviceUuid == null) {
            synchronized (DeviceUtils.class) {
                if (deviceUuid == null) {
                    // Mode 0 is MODE_PRIVATE. The stored id survives restarts, so every later
                    // launch takes the fromString branch.
                    SharedPreferences preferences = context.getSharedPreferences("pre_device.xml", 0);
                    String deviceId = preferences.getString("device_id", null);
                    if (deviceId != null) {
                        // The stored text must be a valid UUID string. UUID.fromString throws
                        // IllegalArgumentException otherwise, and nothing here catches it.
                        deviceUuid = UUID.fromString(deviceId);
                    } else {
                        String contextAndroidId = getAndroidIdFromContext(context);
                        try {
                            // Skip empty or placeholder Android IDs and fall back to the IMEI
                            if (!TextUtils.isEmpty(contextAndroidId) && !"9774d56d682e549c".equals(contextAndroidId) && !"8765432101234567".equals(contextAndroidId) && !"0000000000000000".equals(contextAndroidId)) {
                                // nameUUIDFromBytes derives a name-based (MD5) UUID, so the same
                                // Android ID always maps to the same UUID.
                                deviceUuid = UUID.nameUUIDFromBytes(contextAndroidId.getBytes("utf8"));
                            } else {
                                // getImei returns "" on API 29 or later and when the permission is
                                // missing, so this branch often leaves deviceUuid null.
                                String deviceImei = getImei(context);
                                if (!TextUtils.isEmpty(deviceImei) && !TextUtils.equals(deviceImei, "unknow")) {
                                    deviceUuid = UUID.nameUUIDFromBytes(deviceImei.getBytes("utf8"));
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            // After an encoding failure, deviceUuid stays null and the random
                            // fallback below applies.
                            XHSLog.errorAppLogWithThrowable("DeviceUtils", "Failed to encode device ID bytes", e);
                        }
                        if (deviceUuid == null) {
                            // The random fallback is used when neither the Android ID nor the IMEI
                            // was usable. It is persisted below, so it stays stable on later
                            // launches.
                            deviceUuid = UUID.randomUUID();
                        }
                        // apply() writes asynchronously. The in-memory field already holds the
                        // value, so later calls in this process do not wait on the write.
                        preferences.edit().putString("device_id", deviceUuid.toString()).apply();
                    }
                }
            }
        }
        // Reached only with a non-null context, and by this point every branch has assigned
        // deviceUuid.
        return deviceUuid.toString();
    }

    @SuppressLint({"MissingPermission"})
    @TryCatchReviewed
    public static String getImei(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 30047);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (context == null) {
            return "";
        }
        // On API 29 or later, "" is returned without reading or filling the cache.
        if (isAndroid10OrLater()) {
            return "";
        }
        // A query happens only while the cache is empty and imeiQueried is false, so at most one
        // TelephonyManager query is made per process.
        if (TextUtils.isEmpty(imei)) {
            try {
                // 0 is PERMISSION_GRANTED. Without the permission nothing is queried and
                // imeiQueried stays false, so a call after the permission is granted can still
                // query.
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    if (telephonyManager != null && !imeiQueried) {
                        // API 26 and later use getImei; older levels use getDeviceId.
                        if (Build.VERSION.SDK_INT >= 26) {
                            imei = telephonyManager.getImei();
                        } else {
                            imei = telephonyManager.getDeviceId();
                        }
                        imeiQueried = true;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a SecurityException from the telephony call, is logged
                // and the method falls through to return the cache or "".
                XHSLog.errorAppLogWithThrowable("DeviceUtils", "Error while getting imei list", e);
            }
        }
        String currentImei = imei;
        // The field is read once into a local variable, and null becomes "".
        return currentImei != null ? currentImei : "";
    }

    @TryCatchReviewed
    public static String getOsBrand() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, DeviceUtils.class, 30076);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The brand is resolved only while the sentinel is still set; after that the cached brand
        // is returned.
        if (osBrand.equals("unknown")) {
            try {
                // On devices without this class, Class.forName throws ClassNotFoundException,
                // which the catch below turns into "android".
                Method m = Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand");
                m.setAccessible(true);
                // Invoked with a null receiver and no arguments. The returned object is cast to
                // String and cached.
                osBrand = (String) m.invoke(null, new Object[0]);
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable("DeviceUtils", "getOSName failed", e);
                // The "android" fallback differs from the sentinel, so the reflective lookup is
                // not retried on later calls.
                osBrand = "android";
            }
        }
        return osBrand;
    }

    public static final boolean isLocationEnabled(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 30054);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null) {
            // A null context reports location as disabled.
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        boolean isGPSEnabled = locationManager.isProviderEnabled("gps");
        boolean isNetworkEnabled = locationManager.isProviderEnabled("network");
        // Returns true if either the GPS provider or the network provider is enabled.
        return isGPSEnabled || isNetworkEnabled;
    }
}
