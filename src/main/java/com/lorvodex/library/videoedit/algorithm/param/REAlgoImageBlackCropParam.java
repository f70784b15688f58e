/*
 * Holds an input bitmap and a crop ratio for algorithm type 1, starting as null and -1 until their
 * PatchProxy-guarded setters run. isValid is inherited unchanged, so it returns true unless the
 * proxy answers.
 */
package com.lorvodex.library.videoedit.algorithm.param;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;

@Keep
public class REAlgoImageBlackCropParam extends REAlgorithmParam {

    /**
     * 待计算黑边裁剪比例的输入图片
     */
    private Bitmap inputImg;

    /**
     * Stays -1 until setCropRatio runs; that setter accepts any float without checking it.
     */
    private float ratio;

    public REAlgoImageBlackCropParam() {
        super(1);
        this.inputImg = null;
        this.ratio = -1;
    }

    public void setCropRatio(float ratio) {
        if (PatchProxy.proxyVoid1Para(new Float(ratio), this, REAlgoImageBlackCropParam.class, 58540)) {
            return;
        }
        this.ratio = ratio;
    }

    public void setInputImage(Bitmap bmp) {
        if (PatchProxy.proxyVoid1Para(bmp, this, REAlgoImageBlackCropParam.class, 58539)) {
            return;
        }
        this.inputImg = bmp;
    }
}
