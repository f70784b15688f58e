package com.lorvodex.redview.blurview.impl;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur backend contract: init() must return true before blur(), and release() frees what init()
 * allocated.
 */
public interface BlurImpl {
    /**
     * 初始化模糊算法 Prepare for bitmap bluring
     *
     * @param context 上下文 used for RenderScript initialization
     * @param input   输入位图 bitmap to blur
     * @param radius  模糊半径 blur radius
     */
    boolean init(Context context, Bitmap input, float radius);

    /**
     * 模糊算法 Blur input bitmap and store it into output
     */
    void blur(Bitmap input, Bitmap output);

    /**
     * 释放资源 Release all bluring resources
     */
    void release();
}
