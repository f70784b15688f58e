package com.lorvodex.graphic;

/**
 * Final on interface parameters does not bind implementations; they may reassign them.
 */
public interface XHSCallbackPropertyListener {
    /**
     * 在处理完每个关键帧的时候，会调用这个function，
     * @param num_frame：第几帧
     * @param num_face：人脸数目输出
     * @param head_rect：人脸框的坐标,字符串方式保存:"frame0-face0:x,y,w,h;face1:x,y,w,h;......;face3:x,y,w,h;"
     * @param head_point：人脸关键点信息
     */
    void CallbackProperty(final int num_frame,final int num_face, final String head_rect, final String head_point);
}
