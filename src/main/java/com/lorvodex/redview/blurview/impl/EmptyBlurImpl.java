/*
 * Implements BlurImpl with no effect. init reports false unless PatchProxy supplies a result, and
 * blur and release do nothing, so the output bitmap is left unchanged.
 */
package com.lorvodex.redview.blurview.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class EmptyBlurImpl implements BlurImpl {
    @Override
    public boolean init(Context context, Bitmap inputBitmap, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(context, inputBitmap, new Float(radius), this,
                EmptyBlurImpl.class, 72528);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Returning false tells the caller that blurring is unavailable.
        return false;
    }

    @Override
    public void blur(Bitmap bitmapToBlur, Bitmap blurredBitmap) {
    }

    @Override
    public void release() {
    }
}
