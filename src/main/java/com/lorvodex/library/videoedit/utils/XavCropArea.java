/*
 * Computes horizontal and vertical scale factors for a crop area in native code. The inputs are
 * the source and destination sizes, the crop scale and offsets, a display scale and an int flip
 * flag. The two public methods share one shape: the proxy check, then a guard that returns 1.0f
 * for any zero dimension, then the matching native call with every argument passed unchanged.
 */
package com.lorvodex.library.videoedit.utils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavCropArea {


    private native static float nativeCropAreaScaleX(float src_w, float src_h,
                                                     float dst_w, float dst_h,
                                                     float crop_scale, float crop_offset_x, float crop_offset_y,
                                                     float disp_scale, int flip);

    private native static float nativeCropAreaScaleY(float src_w, float src_h,
                                                     float dst_w, float dst_h,
                                                     float crop_scale, float crop_offset_x, float crop_offset_y,
                                                     float disp_scale, int flip);

    public static float cropAreaScaleX(float src_w, float src_h,
                                       float dst_w, float dst_h,
                                       float crop_scale, float crop_offset_x, float crop_offset_y,
                                       float disp_scale, int flip) {

        // Each primitive is boxed so it can travel in the proxy's Object[] argument array.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(src_w), new Float(src_h), new Float(dst_w
                ), new Float(dst_h), new Float(crop_scale), new Float(crop_offset_x), new Float(crop_offset_y)
                , new Float(disp_scale), new Integer(flip)}, null, XavCropArea.class, 66338);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        // A width or height of exactly zero returns 1.0f without reaching native code; for example
        // a 1920x0 source yields 1.0f. Negative or NaN sizes are not caught here and go on to
        // native code.
        if (src_w == 0.0f || src_h == 0.0f || dst_w == 0.0f || dst_h == 0.0f) {
            return 1.0f;
        }

        return nativeCropAreaScaleX(src_w, src_h, dst_w, dst_h, crop_scale, crop_offset_x, crop_offset_y,
                disp_scale, flip);
    }

    public static float cropAreaScaleY(float src_w, float src_h,
                                       float dst_w, float dst_h,
                                       float crop_scale, float crop_offset_x, float crop_offset_y,
                                       float disp_scale, int flip) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(src_w), new Float(src_h), new Float(dst_w
                ), new Float(dst_h), new Float(crop_scale), new Float(crop_offset_x), new Float(crop_offset_y)
                , new Float(disp_scale), new Integer(flip)}, null, XavCropArea.class, 66344);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        // This guard is the same as in cropAreaScaleX, so both axes give 1.0f for the same
        // degenerate sizes.
        if (src_w == 0.0f || src_h == 0.0f || dst_w == 0.0f || dst_h == 0.0f) {
            return 1.0f;
        }

        return nativeCropAreaScaleY(src_w, src_h, dst_w, dst_h, crop_scale, crop_offset_x, crop_offset_y,
                disp_scale, flip);
    }
}
