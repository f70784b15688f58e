/*
 * Helpers that take a Context. unwrapContext returns the Activity that a Context wraps, or else
 * its innermost base. The other two hand off to NetworkUtils for the network type name or the
 * connection state. Each first consults PatchProxy and returns its result when isSupported is set.
 */
package com.lorvodex.utils.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class CUtils {
    public static Context unwrapContext(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, CUtils.class, 29949);
        if (localPatchProxyResult.isSupported) {
            return (Context) localPatchProxyResult.result;
        } else if (context instanceof Activity) {
            return context;
        } else {
            // walk down the wrapper chain until an Activity or the innermost base context is found
            if (context instanceof ContextWrapper) {
                // A wrapper whose base is null is returned as it is; recursion stops at the first
                // Activity, so a ContextThemeWrapper around an Activity yields that Activity.
                if (((ContextWrapper) context).getBaseContext() != null) {
                    context = unwrapContext(((ContextWrapper) context).getBaseContext());
                }
            }
            return context;
        }
    }

    public static String getNetworkName(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, CUtils.class, 29941);
        if (localPatchProxyResult.isSupported) {
            return (String) localPatchProxyResult.result;
        } else {
            return NetworkUtils.getNetworkTypeName();
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isConnected(Context context) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy1Para(context, null, CUtils.class, 29924);
        if (localPatchProxyResult.isSupported) {
            return ((Boolean) localPatchProxyResult.result).booleanValue();
        } else {
            return NetworkUtils.isNetworkConnected();
        }
    }
}
