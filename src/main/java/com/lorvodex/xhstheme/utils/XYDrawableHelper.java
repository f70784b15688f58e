/*
 * Loads a drawable resource through AppCompatResources, which also inflates vector drawables, and
 * turns any exception into a log line and a null result. The private name lookup serves only that
 * log line, and it returns null itself when the id cannot be resolved, so logging never throws.
 */
package com.lorvodex.xhstheme.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.skin.helper.XYThemeLog;

public class XYDrawableHelper {
    public static final String logTag = XYDrawableHelper.class.getSimpleName();

    public static final Canvas scratchCanvas = new Canvas();

    /**
     * Get the appropriate drawable, loading it as a VectorDrawable when necessary.
     *
     * @param context   Context to get resources from
     * @param resVector Resource identifier of drawable to load
     * @return Appropriate Drawable
     */
    @Nullable
    public static Drawable loadDrawable(Context context, @DrawableRes int resVector) {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // normal lookup below.
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, resVector, null, XYDrawableHelper.class, 43683);
        if (proxy.isSupported) return (Drawable) proxy.result;
        try {
            return AppCompatResources.getDrawable(context, resVector);
        } catch (Exception e){
            // Callers must handle null: any failure, such as an unknown resource id, is logged
            // here and then falls through to the null return.
            XYThemeLog.info(logTag, "Error in getVectorDrawable. resVector="+resVector+", resName="+resourceNameOf(context, resVector)+e.getMessage());
        }
        return null;
    }

    private static String resourceNameOf(Context context, int resId) {
        try {
            return context.getResources().getResourceName(resId);
        } catch (Exception e) {
            return null;
        }
    }
}
