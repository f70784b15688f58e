/*
 * Reads one application meta-data entry from the manifest through the package manager of
 * XYUtilsCenter's context and returns it as text, or "" when the package lookup fails.
 */
package com.lorvodex.utils.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public class MetaDataUtils {
    public MetaDataUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @TryCatchReviewed
    public static String getMetaData(@NonNull String paramName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(paramName, null, MetaDataUtils.class, 31095);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        PackageManager packageManager = XYUtilsCenter.getContext().getPackageManager();
        String packageName = XYUtilsCenter.getContext().getPackageName();
        try {
            // 128 is GET_META_DATA. Without this flag the metaData bundle is not filled in.
            ApplicationInfo astUrl = packageManager.getApplicationInfo(packageName, 128);
            // String.valueOf turns a missing key into "null", and non-string values such as an
            // Integer 5 into "5".
            return String.valueOf(astUrl.metaData.get(paramName));
        } catch (PackageManager.NameNotFoundException e) {
            XHSLog.errorAppLogWithThrowable("MetaDataUtils", "Application meta-data not found", e);
            // If the package cannot be found, "" is returned.
            return "";
        }
    }
}
