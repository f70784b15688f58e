package com.lorvodex.graphic;

/**
 * This is a single-method interface, and width, height and result arrive together.
 */
public interface XYBeautyEGSnapshotListener {
   //params result 异步回调截图结果
    void onCompleted(int width, int height, int result);
}
