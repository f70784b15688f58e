/*
 * Static lookups for colors and drawables. Each first asks the callback listener registered in
 * XYUtilsCenter and falls back to ContextCompat when no listener is set or the listener declines.
 * Before any lookup, each method lets the PatchProxy hook supply the result, then requires a
 * non-null context with resources and an id of at least 0.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.OnXYUtilsCallbackListener;
import com.lorvodex.utils.XYUtilsCenter;

/**
 * @hide
 * @deprecated 新的项目请不要引入这个类
 */
@Deprecated
public class ResourceUtils {

    /**
     * Calling the public constructor throws, so the class only serves as a holder for static
     * methods.
     */
    public ResourceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getColor(@NonNull Context context, @ColorRes int resId) {
        PatchProxyResult result = PatchProxy.proxy2Para(context, new Integer(resId), null, ResourceUtils.class, 31895);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null context, missing resources or a negative id returns 0 instead of throwing. An id
        // of 0 still passes this check and goes to the lookup.
        if(context != null && context.getResources() != null && resId > -1){
            int color = -1;
            OnXYUtilsCallbackListener listener = XYUtilsCenter.callbackListener;
            if(listener != null){
                color = listener.getColor(context,resId);
            }
            // A missing listener or a listener result of exactly -1 triggers the ContextCompat fallback.
            if(color == -1){
                return ContextCompat.getColor(context,resId);
            }
            return color;
        }
        return 0;
    }

    public static Drawable getDrawable(@NonNull Context context,@DrawableRes int resId){
        PatchProxyResult result = PatchProxy.proxy2Para(context, new Integer(resId), null, ResourceUtils.class, 31891);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if(context != null && context.getResources() != null && resId > -1){
            Drawable drawable = null;
            OnXYUtilsCallbackListener listener = XYUtilsCenter.callbackListener;
            if(listener != null){
                drawable = listener.getDrawable2(context,resId);
            }
            // If there is no listener, or the listener returns null, ContextCompat resolves the
            // drawable instead.
            if(drawable == null){
                return ContextCompat.getDrawable(context,resId);
            }
            return drawable;
        }
        // Invalid input gives an empty ColorDrawable rather than null.
        return new ColorDrawable();
    }

}
