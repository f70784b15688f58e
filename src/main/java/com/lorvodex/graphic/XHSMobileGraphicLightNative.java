/*
 * JNI bindings for a lightweight native filter engine: the static block loads the native
 * libraries, and all six methods are native calls returning an int. xhscreatelightEngine builds
 * the engine for a model type, the filter and data calls run against it, and destroyXhsLightEngine
 * releases it.
 */
package com.lorvodex.graphic;

import com.lorvodex.redlinker.RedLinkerHelper;

/**
 * xy美颜轻量化项目jni接口
 */

public class XHSMobileGraphicLightNative {
    /**
     * 图形处理指针
     */
    private long nativeHandle;

    static {
        RedLinkerHelper redLinkerHelper = RedLinkerHelper.INSTANCE;
        // 加载C++共享库
        redLinkerHelper.loadLibrary("c++_shared");
        // The block runs once, at class initialisation, so all four libraries are loaded before
        // any native method of this class can be called.
        redLinkerHelper.loadLibrary("InsightWrapper");
        redLinkerHelper.loadLibrary("zeusEngine");
        redLinkerHelper.loadLibrary("xhsgraphicemobile_jni");

    }

    /**
     * 根据传入模型类型创建graphic引擎（轻量化版）
     *
     * @param model_type 模型images对应的枚举值
     * @return graphic引擎的native handle
     */
    public native int xhscreatelightEngine(int model_type);

    /**
     * Reads the NV21 frame from nv21_data and writes into outData, which the caller allocates,
     * since native code cannot hand back a new array through this parameter.
     */
    public native int xhslightspecialfilter(byte[] nv21_data, int w, int h, int rotation,
                                            int flipH, byte[] outData, float strength,
                                            float strength1, float strength2, float strength3, int graphicId, int debug);

    public native int xyGraphicLightFilter(byte[] input_image, int width, int height,
                                           int oriantation, int flip_axis, byte[] output_image,
                                           float lut_strength, float saturation, float whitening,
                                           float beauty, int type, int beauty_type);

    public native int xyGraphicLightSetFilterPath(String path);

    public native int destroyXhsLightEngine();

    public native int xhsSetLightConsumSpecialFilterData(int textureID,
                                                         int strenth,
                                                         byte[][] bytes,
                                                         int[] rows,
                                                         int[] cols,
                                                         XYSpecialFilterParams[] specialFilterParams,
                                                         int filterFormat);
}
