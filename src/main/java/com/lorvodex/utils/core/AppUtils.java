/*
 * Static helpers that report facts about the running app and other installed packages: version
 * name and code, debuggable flag, CPU ABI, screen resolution and a User-Agent string, plus
 * listener registration that goes to XYUtilsCenter's activity lifecycle. Every method that calls
 * PatchProxy first passes it its arguments and a numeric id, returns the proxy's result when
 * isSupported is set, and runs its own body only otherwise. Several results are memoised in public
 * static fields; cpuAbi2 and appDebugFlag are read back only when XYUtilsCenter.cacheEnabled is
 * true, while the version, resolution and User-Agent caches are always reused. Lookups that take
 * no Context use XYUtilsCenter.getApp(), and a PackageManager NameNotFoundException is logged and
 * turned into -1, an empty string, null or false.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.Locale;

public class AppUtils {
    // -1: not checked yet, 1: debuggable, 0: not debuggable
    public static int appDebugFlag = -1;
    /**
     * Last ABI string chosen by getCpuAbi; it is written on every computation but read back only
     * when XYUtilsCenter.cacheEnabled is true.
     */
    public static String cpuAbi2;
    /**
     * Lazy cache for getVersionName; an empty or null value means not loaded, so a failed lookup
     * is retried on the next call.
     */
    public static String versionNameCache;
    /**
     * Lazy cache for getVersionCode; 0 marks not loaded, so an app whose real version code is 0 is
     * looked up on every call.
     */
    public static int versionCodeCache;
    /**
     * Resolution string such as "2340*1080", built once by getScreenResolution and reused while it
     * is non-empty, whatever cacheEnabled says.
     */
    public static String screenResolution;
    /**
     * Starts empty so that getUserAgent builds it on first use; buildUserAgent itself never writes
     * this field.
     */
    public static String userAgent = "";
    /**
     * Uppercase hex digits indexed by nibble value, 0 to 15.
     */
    public static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Throwing here blocks instances, so every member is used statically.
     */
    public AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @TryCatchReviewed
    public static String getCpuAbi(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, AppUtils.class, 29840);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            // The cached value is returned only while caching is on; with caching off, every call
            // reads the manifest again and overwrites cpuAbi2.
            if (XYUtilsCenter.cacheEnabled && cpuAbi2 != null) {
                return cpuAbi2;
            } else {
                String cpuabi = "";
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo p = packageManager.getPackageInfo(context.getPackageName(), 0);
                    ApplicationInfo ai = packageManager.getApplicationInfo(p.applicationInfo.packageName, PackageManager.GET_META_DATA);
                    // Reads the "cpuabi" entry from the application's manifest meta-data; if the
                    // app has no meta-data bundle or no such key, the NullPointerException branch
                    // below sets the result to empty.
                    Object cpuabiObj = ai.metaData.get("cpuabi");
                    cpuabi = cpuabiObj.toString();
                } catch (PackageManager.NameNotFoundException e) {
                    XHSLog.errorAppLogWithThrowable("AppUtils", "Failed to get package info for CPU ABI", e);
                    cpuabi = "";
                } catch (NullPointerException e) {
                    XHSLog.errorAppLogWithThrowable("AppUtils", "Null pointer when getting CPU ABI metadata", e);
                    cpuabi = "";
                } catch (Exception e) {
                    XHSLog.errorAppLogWithThrowable("AppUtils", "Failed to get CPU ABI", e);
                    cpuabi = "";
                }
                // An empty result or the value "universal" falls back to the bitness of the
                // current process, so a 64-bit process yields "arm64-v8a" and a 32-bit one
                // "armeabi-v7a".
                if ("".equals(cpuabi) || "universal".equals(cpuabi) || cpuabi == null) {
                    // 使用支持64位 arch的系统上运行的应用程序可以查询应用是否正在64位进程中运行：
                    boolean is64Bit = android.os.Process.is64Bit();
                    if (is64Bit) {
                        // 支持64位
                        return cpuAbi2 = "arm64-v8a";
                    } else {
                        // 不支持64位，仍在32（32）位进程中运行
                        return cpuAbi2 = "armeabi-v7a";
                    }
                } else {
                    return cpuAbi2 = cpuabi;
                }
            }
        }

    }

    /**
     * Example with forWeb false: "<baseAgent> Resolution/2340*1080 Version/8.1.0 Build/8010000
     * Device/(maker;model) discover/8.1.0". With forWeb true the Version part is omitted and the app
     * name comes from the web key. The whole string is passed through
     * ConvertUtils.removeInvalidChars.
     */
    public static String buildUserAgent(String baseAgent, boolean forWeb) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy2Para(baseAgent, new Boolean(forWeb), null, AppUtils.class, 29739);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(baseAgent);
            sb.append(" Resolution/");
            // Resolution and versions come from the application context held by XYUtilsCenter, not
            // from a caller-supplied context; the resolution is the cached value from
            // getScreenResolution.
            sb.append(getScreenResolution(XYUtilsCenter.getApp()));
            // Read even when forWeb is true, because the trailing app-name token always carries
            // the version name.
            String versionName = getVersionName(XYUtilsCenter.getApp());
            if (!forWeb) {
                sb.append(" Version/");
                sb.append(versionName);
            }
            sb.append(" Build/").append(getVersionCode(XYUtilsCenter.getApp())).append(" Device/(").append(Build.MANUFACTURER).append(";").append(Build.MODEL).append(")").append(" ");
            // The meta-data key picks a separate app name for web and network use; a missing or
            // empty value falls back to "discover".
            String appName = MetaDataUtils.getMetaData(forWeb ? "com.lorvodex.web.user_agent.app_name" : "com.lorvodex.net.user_agent.app_name");
            if (TextUtils.isEmpty(appName)) {
                appName = "discover";
            }
            sb.append(appName).append("/").append(versionName);
            return ConvertUtils.removeInvalidChars(sb.toString());
        }
    }

    @TryCatchReviewed
    public static int compareVersionNames(String version1, String version2) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy2Para(version1, version2, null, AppUtils.class, 29797);
        if (localPatchProxyResult.isSupported) {
            return ((Integer) localPatchProxyResult.result).intValue();
        } else {
            boolean empty1 = TextUtils.isEmpty(version1);
            boolean empty2 = TextUtils.isEmpty(version2);
            // Empty or null input is handled first: both empty give 0, only version2 empty gives 1
            // and only version1 empty gives -1, so an empty version sorts below any non-empty one.
            if (!empty1 || !empty2) {
                if (!empty1 || empty2) {
                    if (empty1 || !empty2) {
                        // Both strings are non-empty here; they are split on literal dots and
                        // compared as ints part by part, e.g. "8.1.0" vs "8.10": 8 equals 8, then
                        // 1 < 10 gives -1. String.split drops trailing empty parts, so "8.1."
                        // compares equal to "8.1".
                        String[] versionNumbers1 = version1.split("\\.");
                        String[] versionNumbers2 = version2.split("\\.");
                        int i = 0;
                        while (true) {
                            try {
                                // When one list runs out, the longer one wins, so "8.1.0" compares
                                // above "8.1"; equal lengths with all parts equal give 0.
                                if (i >= versionNumbers1.length || i >= versionNumbers2.length) {
                                    if (versionNumbers1.length > i) {
                                        return 1;
                                    }
                                    return versionNumbers2.length > i ? -1 : 0;
                                } else {
                                    int code1 = Integer.parseInt(versionNumbers1[i]);
                                    int code2 = Integer.parseInt(versionNumbers2[i]);
                                    if (code1 < code2) {
                                        return -1;
                                    }
                                    if (code1 > code2) {
                                        return 1;
                                    }
                                    i++;
                                }
                            } catch (NumberFormatException e) {
                                XHSLog.errorAppLogWithThrowable("AppUtils", "Failed to parse version code for comparison", e);
                                // Any part that is not an int, such as "1a", an empty part from
                                // "8..1" or an out-of-range number, switches to String.compareTo
                                // of the whole strings, which can return values other than -1, 0
                                // and 1.
                                return version1.compareTo(version2);
                            }
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return -1;
                }
            } else {
                return 0;
            }
        }
    }

    @TryCatchReviewed
    public static int getAppVersionCode(String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(packageName, null, AppUtils.class, 29800);
        if (localPatchProxyResult.isSupported) {
            return ((Integer) localPatchProxyResult.result).intValue();
        } else if (isBlank(packageName)) {
            return -1;
        } else {
            try {
                PackageInfo pi = XYUtilsCenter.getApp().getPackageManager().getPackageInfo(packageName, 0);
                return pi != null ? pi.versionCode : -1;
            } catch (PackageManager.NameNotFoundException e) {
                XHSLog.errorAppLogWithThrowable("AppUtils", "PackageManager operation failed", e);
                return -1;
            }
        }
    }

    @TryCatchReviewed
    public static String getAppVersionName(String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(packageName, null, AppUtils.class, 29796);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else if (isBlank(packageName)) {
            return "";
        } else {
            try {
                PackageInfo pi = XYUtilsCenter.getApp().getPackageManager().getPackageInfo(packageName, 0);
                // A null PackageInfo gives null rather than an empty string, so callers must
                // handle both results.
                return pi != null ? pi.versionName : null;
            } catch (PackageManager.NameNotFoundException e) {
                XHSLog.errorAppLogWithThrowable("AppUtils", "PackageManager operation failed", e);
                return "";
            }
        }
    }

    public static String getScreenResolution(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, AppUtils.class, 29740);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else if (context == null) {
            return "";
        } else if (!TextUtils.isEmpty(screenResolution)) {
            return screenResolution;
        } else {
            // The caching flag only picks the ScreenUtils source and the order of the two numbers:
            // getScreenSize contributes index 0 then index 1, while the other path writes height
            // then width, e.g. "2340*1080".
            if (XYUtilsCenter.cacheEnabled) {
                int[] screenSize = ScreenUtils.getScreenSize();
                screenResolution = screenSize[0] + "*" + screenSize[1];
            } else {
                int screenHeight = ScreenUtils.getScreenHeight();
                int screenWidth = ScreenUtils.getScreenWidth();
                screenResolution = screenHeight + "*" + screenWidth;
            }
            return screenResolution;
        }
    }

    /**
     * Marked for worker-thread use because it makes a PackageManager call; flag is passed through
     * unchanged as the getPackageInfo flags.
     */
    @WorkerThread
    @TryCatchReviewed
    public static PackageInfo getPackageInfo2(Context context, String packageName, int flag) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy3Para(context, packageName, new Integer(flag), null, AppUtils.class, 29817);
        if (localPatchProxyResult.isSupported) {
            return (PackageInfo) localPatchProxyResult.result;
        } else if (context == null || packageName == null) {
            return null;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                return pm.getPackageInfo(packageName, flag);
            } catch (PackageManager.NameNotFoundException e) {
                XHSLog.errorAppLogWithThrowable("AppUtils", "PackageManager operation failed", e);
                return null;
            }
        }
    }

    /**
     * Built once from the "http.agent" system property in non-web form (forWeb false), then reused
     * while non-empty.
     */
    public static String getUserAgent() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29737);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            // If the "http.agent" property is unset, the built string begins with the text "null",
            // because StringBuilder.append writes that word for a null String.
            userAgent = buildUserAgent(System.getProperty("http.agent"), false);
            return userAgent;
        }
    }

    @TryCatchReviewed
    public static int getVersionCode(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, AppUtils.class, 29741);
        if (localPatchProxyResult.isSupported) {
            return ((Integer) localPatchProxyResult.result).intValue();
        } else {
            try {
                // The check and the cache write run under the class lock, shared with
                // getVersionName, so concurrent first calls do not race on the field.
                synchronized (AppUtils.class) {
                    if (versionCodeCache == 0) {
                        versionCodeCache = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    }
                }
            } catch (Exception e) {
                // Any failure, including a null context, is logged and leaves the cache unchanged,
                // so the method returns 0 until a later call succeeds.
                XHSLog.errorAppLogWithThrowable("AppUtils", "Failed to get version code", e);
            }
            return versionCodeCache;
        }
    }

    @TryCatchReviewed
    public static String getVersionName(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, AppUtils.class, 29743);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            try {
                synchronized (AppUtils.class) {
                    if (TextUtils.isEmpty(versionNameCache)) {
                        versionNameCache = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    }
                }
            } catch (Exception e) {
                // On failure the cached value is returned as it stands, which is null before the
                // first successful load.
                XHSLog.errorAppLogWithThrowable("AppUtils", "Failed to get version name", e);
            }
            return versionNameCache;
        }
    }

    public static boolean isAppDebug() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29775);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        } else {
            // With caching on, the first answer is stored as 1 or 0 in appDebugFlag and reused;
            // with caching off, every call queries PackageManager.
            if (XYUtilsCenter.cacheEnabled) {
                if (appDebugFlag == -1) {
                    appDebugFlag = isDebuggable(XYUtilsCenter.getApp().getPackageName()) ? 1 : 0;
                }
                return appDebugFlag == 1;
            } else {
                return isDebuggable(XYUtilsCenter.getApp().getPackageName());
            }
        }
    }

    @TryCatchReviewed
    public static boolean isDebuggable(String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(packageName, null, AppUtils.class, 29776);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        } else if (isBlank(packageName)) {
            return false;
        } else {
            try {
                ApplicationInfo ai = XYUtilsCenter.getApp().getPackageManager().getApplicationInfo(packageName, 0);
                // True only when the package's ApplicationInfo has the FLAG_DEBUGGABLE bit set;
                // blank or unknown packages count as not debuggable.
                return (ai != null) && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                XHSLog.errorAppLogWithThrowable("AppUtils", "PackageManager operation failed", e);
                return false;
            }
        }
    }

    public static String getLanguage() {
        // IETF language tag of the JVM default locale, e.g. "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Captcha timeout in milliseconds: the verification SDK's default of 20s, for every language.
     */
    public static long getTimeout(String language) {
        return 20 * 1000L;
    }

    public static boolean isBlank(String s) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(s, null, AppUtils.class, 29828);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        } else if (s == null) {
            return true;
        } else {
            int len = s.length();
            int i = 0;
            while (i < len) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
                i++;
            }
            return true;
        }
    }

    public static String getPackageName2() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29790);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            return XYUtilsCenter.getApp().getPackageName();
        }
    }

    public static int getCurrentVersionCode() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29799);
        if (localPatchProxyResult.isSupported) {
            return ((Integer) localPatchProxyResult.result).intValue();
        } else {
            return getAppVersionCode(XYUtilsCenter.getApp().getPackageName());
        }
    }

    /** Version name and version code of this build, e.g. "8.1.0.8010000". */
    public static String getAppBuildLabel() {
        // If the name lookup yields null, string concatenation writes "null" before the dot.
        return getCurrentVersionName() + "." + getCurrentVersionCode();
    }

    public static String getCurrentVersionName() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29795);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            return getAppVersionName(XYUtilsCenter.getApp().getPackageName());
        }
    }

    public static PackageInfo getPackageInfo3(Context context, String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy2Para(context, packageName, null, AppUtils.class, 29816);
        if (localPatchProxyResult.isSupported) {
            return (PackageInfo) localPatchProxyResult.result;
        } else {
            // Flags 0 request only the basic package data.
            return getPackageInfo2(context, packageName, 0);
        }
    }

    public static boolean isCenterReady() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, AppUtils.class, 29779);
        return localPatchProxyResult.isSupported ? ((Boolean) localPatchProxyResult.result).booleanValue() : XYUtilsCenter.isReady();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy2Para(context, packageName, null, AppUtils.class, 29819);
        // Installed means a PackageInfo was found; null arguments and unknown packages both give
        // false.
        return localPatchProxyResult.isSupported ? ((Boolean) localPatchProxyResult.result).booleanValue() : getPackageInfo3(context, packageName) != null;
    }

    public static boolean isAppForeground() {
        return XYUtilsCenter.isAppForeground();
    }

    public static boolean isAppInstalled(@NonNull String packageName) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(packageName, null, AppUtils.class, 29818);
        return localPatchProxyResult.isSupported ? ((Boolean) localPatchProxyResult.result).booleanValue() : isAppInstalled(XYUtilsCenter.getApp(), packageName);
    }

    /**
     * Deprecated twin of addOnAppStatusListener with the same effect; both register the listener
     * with XYUtilsCenter's activity lifecycle under the owner object.
     */
    @Deprecated
    public static void addAppStatusListener(@NonNull Object owner, @NonNull XYUtilsCenter.OnAppStatusChangedListener listener) {
        // proxyVoid2Para returns true when the proxy handled the call, and the registration is
        // then skipped.
        if (!PatchProxy.proxyVoid2Para(owner, listener, null, AppUtils.class, 29745)) {
            XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(owner, listener);
        }
    }

    public static void addOnAppStatusListener(@NonNull Object owner, @NonNull XYUtilsCenter.OnAppStatusChangedListener listener) {
        if (!PatchProxy.proxyVoid2Para(owner, listener, null, AppUtils.class, 29746)) {
            XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(owner, listener);
        }
    }

    /**
     * Deprecated twin of removeOnAppStatusListener; removal is keyed by the same owner object that
     * was passed when adding.
     */
    @Deprecated
    public static void removeAppStatusListener(@NonNull Object owner) {
        if (!PatchProxy.proxyVoid1Para(owner, null, AppUtils.class, 29749)) {
            XYUtilsCenter.getActivityLifecycle().removeOnAppStatusChangedListener(owner);
        }
    }

    public static void removeOnAppStatusListener(@NonNull Object owner) {
        if (!PatchProxy.proxyVoid1Para(owner, null, AppUtils.class, 29750)) {
            XYUtilsCenter.getActivityLifecycle().removeOnAppStatusChangedListener(owner);
        }
    }

    /**
     * Mutable holder of one package's details with public fields; nothing in this class fills
     * them.
     */
    public static class AppInfo {
        public String packageName;
        public String appName;
        public Drawable appIcon;
        public String appPath;
        public String versionName;
        public int versionCode;
        public boolean isSystem;

        public AppInfo() {
        }

        public String getAppName() {
            return appName;
        }

        public Drawable getAppIcon() {
            return appIcon;
        }

        public String getAppPath() {
            return appPath;
        }

        public String getPackageName3() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * The only getter routed through PatchProxy; the others return their fields directly.
         */
        public boolean isSystem() {
            PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(this, AppInfo.class, 29724);
            return localPatchProxyResult.isSupported ? ((Boolean) localPatchProxyResult.result).booleanValue() : isSystem;
        }

        @Override
        public String toString() {
            // Multi-line dump of every field, with the icon shown through the Drawable's own
            // toString.
            return "pkg name: " + getPackageName3() +
                    "\napp icon: " + getAppIcon() +
                    "\napp name: " + getAppName() +
                    "\napp path: " + getAppPath() +
                    "\napp v name: " + getVersionName() +
                    "\napp v code: " + getVersionCode() +
                    "\nis system: " + isSystem();
        }
    }
}
