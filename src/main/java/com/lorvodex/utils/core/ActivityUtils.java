/*
 * Static lookup of the top activity from XYUtilsCenter's activity lifecycle; constructing the
 * class always throws.
 */
package com.lorvodex.utils.core;

import android.app.Activity;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

public class ActivityUtils {
    public ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static Activity getTopActivity() {
        // A PatchProxy result marked isSupported replaces the lifecycle lookup.
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy0Para(null, ActivityUtils.class, 29652);
        return localPatchProxyResult.isSupported ? (Activity) localPatchProxyResult.result : XYUtilsCenter.getActivityLifecycle().getTopActivity();
    }
}
