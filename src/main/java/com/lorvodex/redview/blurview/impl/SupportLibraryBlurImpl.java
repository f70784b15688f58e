/*
 * Blurs bitmaps with RenderScript's intrinsic blur. init creates the context and script once, sets
 * the radius and replaces the input and output allocations for the bitmap. blur copies the bitmap
 * in, runs the script and copies the result to the output bitmap, and release destroys all four
 * objects. init must succeed before blur, whose bitmaps should match the size and config passed to
 * init.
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
public class SupportLibraryBlurImpl implements BlurImpl {
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    /**
     * Per-class static cache of the debuggable flag, computed once from ApplicationInfo on the
     * first call with a non-null context.
     */
    public static Boolean debuggable;

    /**
     * 是否可调试模式
     */
    public static boolean isDebuggable(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, SupportLibraryBlurImpl.class, 72555);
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
                SupportLibraryBlurImpl.class, 72548);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Created only when absent, so later init calls reuse the context and script.
        if (renderScript == null) {
            try {
                renderScript = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            } catch (RSRuntimeException e) {
                // Debuggable builds rethrow. Otherwise partial state is released and false is
                // returned.
                if (isDebuggable(context)) {
                    throw e;
                } else {
                    release();
                    return false;
                }
            }
        }
        // ScriptIntrinsicBlur throws unless the radius is above 0 and at most 25.
        blurScript.setRadius(radius);
        if (inputAllocation != null) {
            inputAllocation.destroy();
            // Nulling each field right after destroy means that if creating the new allocation
            // throws, a later release will not touch the destroyed object.
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // Takes the input allocation's type, so the output matches the bitmap's size and element.
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        return true;
    }

    @Override
    public void blur(Bitmap inputBitmap, Bitmap outputBitmap) {
        if (PatchProxy.proxyVoid2Para(inputBitmap, outputBitmap, this, SupportLibraryBlurImpl.class, 72551)) {
            return;
        }
        // Depends on a successful init; the allocations are null before it and after release.
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    @Override
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, SupportLibraryBlurImpl.class, 72549)) {
            return;
        }
        // Objects made from the context are destroyed before the context itself, and each field is
        // nulled so that release can be called again.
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
