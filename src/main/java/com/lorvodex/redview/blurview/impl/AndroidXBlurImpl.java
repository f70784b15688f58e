/*
 * Blurs bitmaps with a RenderScript intrinsic blur. init builds the context and script once,
 * applies the radius and recreates the input and output allocations for the bitmap. blur copies
 * pixels in, runs the script and copies the result out, and release frees all of it. Call init
 * successfully before blur, and pass bitmaps with the same size and config as the init bitmap.
 */
package com.lorvodex.redview.blurview.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 基于 RenderScript 的模糊实现
 */
public class AndroidXBlurImpl implements BlurImpl {
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    /**
     * Static cache of the app's debuggable flag, filled on the first call that has a non-null
     * context and reused by every instance after that.
     */
    public static Boolean debuggable;

    /**
     * 是否可调试模式
     */
    public static boolean isDebuggable(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, AndroidXBlurImpl.class, 72598);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (debuggable == null && context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable.equals(Boolean.TRUE);
    }

    @Override
    public boolean init(Context context, Bitmap inputBitmap, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(context, inputBitmap, new Float(radius), this,
                AndroidXBlurImpl.class, 72594);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Skipped once the context exists, so repeated init calls keep the same script and only
        // refresh the radius and allocations.
        if (renderScript == null) {
            try {
                renderScript = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            } catch (RSRuntimeException e) {
                // On failure, debuggable builds see the exception, while other builds release any
                // partial state and return false.
                if (isDebuggable(context)) {
                    throw e;
                } else {
                    release();
                    return false;
                }
            }
        }
        // Valid radii are above 0 and up to 25 for ScriptIntrinsicBlur; values outside that range
        // throw.
        blurScript.setRadius(radius);
        if (inputAllocation != null) {
            inputAllocation.destroy();
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
        // Rebuilt on each init to fit the current bitmap. The output allocation takes the input's
        // type, so the two always match in size and element.
        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        return true;
    }

    @Override
    public void blur(Bitmap inputBitmap, Bitmap outputBitmap) {
        if (PatchProxy.proxyVoid2Para(inputBitmap, outputBitmap, this, AndroidXBlurImpl.class, 72597)) {
            return;
        }
        // Valid only after init returned true; before that, or after release, these fields are
        // null.
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }


    @Override
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, AndroidXBlurImpl.class, 72596)) {
            return;
        }
        // Releases the allocations and script before the RenderScript context that created them.
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }
}
