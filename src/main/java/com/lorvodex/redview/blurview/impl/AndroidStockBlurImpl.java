/*
 * Blurs bitmaps with RenderScript's intrinsic blur. init creates the RenderScript context and
 * script once, sets the radius and rebuilds the input and output allocations for the given bitmap.
 * blur copies a bitmap in, runs the script into the output allocation and copies the result out,
 * and release destroys everything. init must return true before blur is called, and blur's bitmaps
 * should match the size and config of the bitmap passed to init.
 */
package com.lorvodex.redview.blurview.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 基于 RenderScript 的模糊实现（API 17+）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class AndroidStockBlurImpl implements BlurImpl {
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    /**
     * Caches the debuggable flag in a static field, so it is read from ApplicationInfo once, on
     * the first call with a non-null context.
     */
    public static Boolean debuggable;

    /**
     * 是否可调试模式
     */
    public static boolean isDebuggable(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, AndroidStockBlurImpl.class, 72581);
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
                AndroidStockBlurImpl.class, 72577);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // The context and script are created only on the first init, or after release; later calls
        // reuse them and only change the radius and allocations.
        if (renderScript == null) {
            try {
                renderScript = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            } catch (RSRuntimeException e) {
                // Debuggable builds rethrow the failure. Other builds free whatever was created
                // and report failure by returning false.
                if (isDebuggable(context)) {
                    throw e;
                } else {
                    release();
                    return false;
                }
            }
        }
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; any other value throws.
        blurScript.setRadius(radius);
        if (inputAllocation != null) {
            inputAllocation.destroy();
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
        // New allocations are built on every init, so a bitmap of a new size is picked up. The
        // output allocation shares the input's type, so both have the same size and element.
        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        return true;
    }

    @Override
    public void blur(Bitmap inputBitmap, Bitmap outputBitmap) {
        if (PatchProxy.proxyVoid2Para(inputBitmap, outputBitmap, this, AndroidStockBlurImpl.class, 72580)) {
            return;
        }
        // Requires a successful init; the allocations and script are null before init and after
        // release.
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    @Override
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, AndroidStockBlurImpl.class, 72579)) {
            return;
        }
        // Objects made from the RenderScript context are destroyed first, and the context itself
        // last.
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
