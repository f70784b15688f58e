/*
 * Picks the output color space for an image. It returns BT.2020 when the bitmap carries a gainmap
 * on API 34+ and the native HDR blacklist does not exclude the device. It returns Display P3 only
 * when P3 was requested, the native P3 blacklist allows it and a display check passes. Every other
 * case gets sRGB. The display check depends on the vendor, which is detected by reading system
 * properties through reflection; a non-empty value marks the vendor. Each method first defers to
 * PatchProxy when its result is supported.
 */
package com.lorvodex.library.videoedit.internal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.lorvodex.library.videoedit.imageWrapper.XavImageParsConfig;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.Method;
import java.util.Locale;

public class ColorMode {
    /**
     * Used as the tag for the warning log written during vendor detection.
     */
    private static final String TAG = "ImageDecoder";
    /**
     * On API 31+ the vendor check reads this key; older releases read `KEY_OPPO_VERSION2`.
     */
    private static final String KEY_OPPO_VERSION1 = "ro.build.version.oplusrom";
    private static final String KEY_OPPO_VERSION2 = "ro.build.version.opporom";

    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Any one of the three MIUI keys being non-empty is enough to count as that vendor.
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Calls the hidden `SystemProperties.get(String)` by reflection. Any failure, such as a
     * missing class or method or a denied call, is swallowed and yields null. Callers test with
     * `TextUtils.isEmpty`, which treats null and the empty string alike, so a failed read counts
     * as the vendor being absent.
     */
    private static String getSystemProperty(String s) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(s, null, ColorMode.class, 60242);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Class<?> clsType = null;
        try {
            clsType = Class.forName("android.os.SystemProperties");
            Method method = clsType.getMethod("get", String.class);
            return (String) method.invoke(null, s);
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isOppoOS()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ColorMode.class, 60234);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Chooses the key by API level (S is API 31). The result is true when the chosen property
        // is non-empty.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? TextUtils.isEmpty(getSystemProperty(KEY_OPPO_VERSION1)) : TextUtils.isEmpty(getSystemProperty(KEY_OPPO_VERSION2)));
    }

    private static boolean isDisplaySupportWideColor(Context context)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, ColorMode.class, 60232);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Stays false below API 26, because `Display.isWideColorGamut` only exists from O onward.
        boolean isSupport = false;
        // Asks the default display itself, not the resource configuration, whether it supports a
        // wide color gamut.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isSupport = display.isWideColorGamut();
        }
        return isSupport;
    }

    private static boolean isVivoOs()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ColorMode.class, 60240);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return !TextUtils.isEmpty(getSystemProperty(KEY_VIVO_VERSION));
    }

    private static boolean isXiaomiOs()
    {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ColorMode.class, 60238);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        boolean isMiui = !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE))
                || !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME))
                || !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_INTERNAL_STORAGE));
        // This warning is logged on every call, whether or not the device matched.
        XHSLog.warnAppLog(TAG, "is xiaomi os");
        return isMiui;
    }

    private static boolean isSupportP3Display(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, ColorMode.class, 60228);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // All vendor checks run before the API-level test, so they run even where the result will
        // be false.
        boolean oppo = isOppoOS();
        boolean xiaoMi = isXiaomiOs();
        boolean isXiaoMiOrVivo =(xiaoMi || isVivoOs());
        boolean isSupportP3 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The configuration flag is the baseline; each vendor branch below adds an extra
            // requirement on top of it.
            boolean wideColor = context.getApplicationContext().getResources().getConfiguration().isScreenWideColorGamut();
            // This branch is tested first, so a device that also matches another vendor key is
            // still judged by this feature-flag rule.
            if (oppo) {
                // Both the configuration flag and this system feature must be present; either one
                // alone gives false.
                boolean isWideColor20 = context.getApplicationContext().getPackageManager().hasSystemFeature("oplus.software.display.wcg_2.0_support");
                return wideColor && isWideColor20;
            } else if (isXiaoMiOrVivo) {
                // Here the display's own wide-gamut report must also agree with the configuration
                // flag.
                return wideColor && isDisplaySupportWideColor(context);
            } else {
                return wideColor;
            }
        } else {
            // Below API 26 P3 is never reported as supported.
            isSupportP3 = false;
        }
        return isSupportP3;
    }

    /**
     * Compares the lowercased manufacturer or brand with the argument by exact equality, so the
     * argument must already be lowercase. Example: manufacturer "ACME" becomes "acme", which
     * matches "acme" but not "ACME".
     */
    private static boolean getDeviceTypeByManufacture(String manufacture) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(manufacture, null, ColorMode.class, 60246);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals(manufacture) ||
                Build.BRAND.toLowerCase(Locale.ENGLISH).equals(manufacture);
    }

    /**
     * The device exclusion list is decided in native code; Java only forwards the answer.
     */
    private static boolean isP3BlackList() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ColorMode.class, 60250);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return nativeIsP3BlackList();
    }

    private static boolean isHDRBlackList() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ColorMode.class, 60249);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return nativeIsHDRBlackList();
    }

    public static XavImageParsConfig.EImageColorSpace getOutputColorSpace(Bitmap bitmap, XavImageParsConfig.EImageColorSpace request, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(bitmap, request, context, null, ColorMode.class, 60226);
        if (proxyResult.isSupported) {
            return (XavImageParsConfig.EImageColorSpace) proxyResult.result;
        }
        // API 34 (UPSIDE_DOWN_CAKE) is required before calling `hasGainmap`, and the `&&` chain
        // guarantees it is checked first. This rule wins over `request`, so even an sRGB request
        // returns BT.2020 for a gainmap bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && bitmap.hasGainmap() && !isHDRBlackList()) {
            return XavImageParsConfig.EImageColorSpace.IMAGE_BT2020;
        }
        // The blacklist is checked before the display probe, so excluded devices skip vendor
        // detection. Example: on API 33, with P3 requested, not blacklisted, a non-vendor device
        // and the configuration flag true, the result is DISPLAYP3; with the flag false it is
        // SRGB.
        if (request == XavImageParsConfig.EImageColorSpace.IMAGE_DISPLAYP3 && !isP3BlackList()) {
            return isSupportP3Display(context) ? XavImageParsConfig.EImageColorSpace.IMAGE_DISPLAYP3 : XavImageParsConfig.EImageColorSpace.IMAGE_SRGB;
        }
        // Covers every other case, including a BT.2020 request for a bitmap without a usable
        // gainmap.
        return XavImageParsConfig.EImageColorSpace.IMAGE_SRGB;
    }

    private static native boolean nativeIsHDRBlackList();

    private static native boolean nativeIsP3BlackList();
}
