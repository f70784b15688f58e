/*
 * Callback interface supplying an app id, a channel, and drawable and color lookups by Context and
 * integer id.
 */
package com.lorvodex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface OnXYUtilsCallbackListener {
    String getAppId();
    String getChannel();
    Drawable getDrawable2(Context mContext, int id);
    int getColor(Context mContext, int id);
}
