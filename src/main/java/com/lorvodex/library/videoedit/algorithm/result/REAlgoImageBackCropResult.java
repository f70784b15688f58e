/*
 * Wraps one output bitmap, exposes it only while it is not recycled, and releases it on recycle.
 */
package com.lorvodex.library.videoedit.algorithm.result;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

@Keep
public class REAlgoImageBackCropResult extends REAlgorithmResult {
    private Bitmap outputImg = null;

    public REAlgoImageBackCropResult() {
        super(1);
    }

    public Bitmap getOutput() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAlgoImageBackCropResult.class, 58578);
        if(proxy.isSupported) {
            return (Bitmap) proxy.result;
        }

        // Returns null both when nothing was stored and when the bitmap is already recycled, so
        // callers never get a recycled bitmap.
        if (outputImg == null || outputImg.isRecycled()) {
            return null;
        }
        return outputImg;
    }

    @Override
    public void recycle() {
        if(PatchProxy.proxyVoid0Para(this, REAlgoImageBackCropResult.class, 58579)) {
            return;
        }

        // The isRecycled check avoids recycling twice; a recycled bitmap left in place still reads
        // as null through getOutput.
        if (outputImg != null && !outputImg.isRecycled()) {
            outputImg.recycle();
            outputImg = null;
        }
    }
}
