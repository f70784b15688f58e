package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.fresco;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;
import com.lorvodex.robust.PatchProxy;

/**
 * 这个自定义ScaleType 相比原始的FIT_CENTER多出一个在图片layout完成后的一次transform回调
 */
public class CustomerScaleType extends ScalingUtils.AbstractScaleType {
    /**Callback when image layout is finished*/
    public interface TransformListener {
        void onTransform(float scale, int imageWidth, int imageHeight ,float layoutLeft, float layoutTop);
    }
    public TransformListener listener;

    /**
     * Computes the matrix for the scale type.
     *
     * @param outTransform    the resulting matrix is stored here
     * @param parentRect      the bounds of the parent
     * @param childWidth      the width of the child, given the aspect ratio
     * @param childHeight     the height of the child, given the aspect ratio
     * @param focusX          the normalized relative X focus point in the
     *     child image that should be preserved
     * @param focusY          the normalized relative Y focus point in the
     *     child image that should be preserved
     * @param scaleX  宽度方向的缩放比例
     * @param scaleY  高度方向的缩放比例
     */
    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        // Fit-center: the smaller of the two ratios keeps the whole child inside the parent,
        // centred. Example: parent 1080x1920, child 1000x500, scaleX 1.08, scaleY 3.84 gives 1.08,
        // drawn height 540, top 690.
        if (PatchProxy.proxyVoid(new Object[]{outTransform, parentRect, new Integer(childWidth), new Integer(childHeight),
                new Float(focusX), new Float(focusY), new Float(scaleX), new Float(scaleY)}, this,
                CustomerScaleType.class, 8004)) {
            return;
        }

        // get the max scale to scale the child up/down to the parent's size
        float maxScale = Math.min(scaleX, scaleY);
        // get the left top point
        float left = parentRect.left + 0.5f * (parentRect.width() - maxScale * childWidth);
        float top = parentRect.top + 0.5f * (parentRect.height() - maxScale * childHeight);
        outTransform.setScale(maxScale, maxScale);
        // The matrix gets left/top rounded to whole pixels, while the listener below receives the
        // unrounded values.
        outTransform.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
        TransformListener listener = this.listener;
        // Runs on every computation of this transform, so the listener must tolerate repeated
        // calls with the same values.
        if (listener != null)
            listener.onTransform(maxScale, childWidth, childHeight, left, top);
    }

    public void setTransformListener(TransformListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "customer";
    }
}
