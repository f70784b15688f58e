package com.lorvodex.graphic;

import android.content.res.AssetManager;

import com.lorvodex.graphic.model.AIFaceInfo;
import com.lorvodex.graphic.model.STMobile106;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;

/**
 * xy美颜ndk提供的jni接口
 */
public class XHSMobileStreamGraphicNative {
    /**
     * 图形处理指针
     */
    private long nativeHandle;

    static {
        // The same four names, in the same order, also appear in XHSMobileGraphicLightNative.
        // c++_shared, the NDK C++ runtime, stays first so later libraries find it. Keep both lists
        // in step.
        RedLinkerHelper redLinkerHelper = RedLinkerHelper.INSTANCE;
        // 加载C++共享库
        redLinkerHelper.loadLibrary("c++_shared");
        redLinkerHelper.loadLibrary("InsightWrapper");
        redLinkerHelper.loadLibrary("zeusEngine");
        redLinkerHelper.loadLibrary("xhsgraphicemobile_jni");

    }

    /**
     * Buffer sizes for a 640x480 frame: GRAY8 takes 307,200 bytes. The three 4:2:0 formats take
     * 460,800 bytes (width*height*3/2). The 24-bit formats take 921,600 bytes, and the 32-bit ones
     * take 1,228,800 bytes.
     */
    public static final int XHS_PIX_FMT_GRAY8 = 0;        /**< Gray*/
    public static final int XHS_PIX_FMT_YUV420P = 1;        /**< 4:2:0*/
    /**
     * NV12 and NV21 have the same size and plane layout. Only the interleaved chroma order
     * differs, U then V versus V then U, so using the wrong one swaps the colour tints.
     */
    public static final int XHS_PIX_FMT_NV12 = 2;        /**< 4:2:0*/
    public static final int XHS_PIX_FMT_NV21 = 3;        /**< 4:2:0*/
    /**
     * BGRA8888 and RGBA8888 differ only in channel order. Passing one as the other swaps red and
     * blue.
     */
    public static final int XHS_PIX_FMT_BGRA8888 = 4;    /**< 32bit BGRA */
    /**
     * BGR888 and RGB888 use 3 bytes per pixel, so their rows are not 4-byte aligned when the width
     * is odd. For example, a width of 641 gives 1,923 bytes per row.
     */
    public static final int XHS_PIX_FMT_BGR888 = 5;        /**< 24bit BGR */
    public static final int XHS_PIX_FMT_RGBA8888 = 6;    /**< 32bit RGBA */
    public static final int XHS_PIX_FMT_RGB888 = 7;        /**< 24bit RGB */

    /**
     * 根据参数创建graphic引擎
     *
     * @param mode      image mode
     * @param max_face  face nums
     * @param model_dir 模型文件路径(android下的assets目录)
     * @param mgr       AssetManager
     * @return graphic version
     */
    public native int xhscreateAndroid(int mode, int max_face, String model_dir, AssetManager mgr);

    public native int xhscreateAndroidExtra(int mode, int max_face, String model_gz_dir, String model_dir, AssetManager mgr);

    public native int xhscreateAndroidWithSubModel(String model_gz_dir, String model_dir);

    public native int xhscreateAndroidWithAllModel(int mode, int max_face, String[] model_dir, int length);

    /**
     * 销毁graphic引擎，请在调用本函数之前，先释放之前申请的其他资源。本函数会本申请的graphic引擎资源释放掉
     *
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int destroyXhsGraphicEngine();

    /**
     * 获取OpenGL版本
     *
     * @return OpenGL版本
     */
    public native int xhsGraphicGetOpenGLVersion();


    /**
     * 合成后压缩gif动图专用
     * 将控制texture渲染线程的graphic_id/context置为off状态，之后修改的参数
     * 需要在线程锁作用下操作，不然若在渲染中修改参数会出现不可测情况
     *
     * @return JNI_OK if successful, otherwise returns others if failed.
     */
    public native int resetGLXhsGraphicEngineOff();

    /**
     * 合成后压缩gif动图专用
     * 将控制texture渲染线程的graphic_id/context置为on状态
     *
     * @return java jni返回值
     */
    public native int resetGLXhsGraphicEngineOn();

    /**
     * 实时美颜设置全局调整参数，无使用限制
     *
     * @param eff_type 参数类型
     * @param strength 强度 [0.0, 1.0]，0为无效果
     * @return java jni返回值
     */
    public native int setStBeautyParam(int eff_type, float strength);

    /**
     * 实时美颜设置色彩增强下各参数，无使用限制
     *
     * @param eff_type lut_id
     * @param ss       6个参数0~200 idx 1,2,3的默认值为0,4的默认值为160 strength 强度 [0.0, 1.0]，0为无效果
     * @return java jni返回值
     */
    public native int setXhsColorfulParam(int eff_type, float[] ss);

    public native int setXhsCustomfilterParam(float strength);

    /**
     * 实时美颜设置静态贴纸，无使用限制
     *
     * @param byte_data byte image
     * @param width     图像width
     * @param height    图像hright
     * @return java jni返回值
     */
    public native int setXhsStaticSticker(byte[] byte_data, int width, int height);

    /**
     * 实时美颜设置多贴纸路径(云图)，无使用限制
     *
     * @param sticker_path 贴纸路径 android需要本地解压后传入本地文件路径
     * @return java jni返回值
     */
    public native int setMultiStickerPath(String sticker_path);

    /**
     * 实时美颜开启/关闭贴纸(云图)效果，无使用限制
     *
     * @param param_1 0
     * @param param_2 0
     * @return java jni返回值
     */
    public native int turnSteffectOn(int param_1, int param_2);

    /**
     * 实时美颜设置贴纸(云图)效果参数，无使用限制
     *
     * @param param_1 参数1
     * @param param_2 参数2
     * @param param_3 参数3
     * @param param_4 参数4
     * @return java jni返回值
     */
    public native int setSteffectParam(int param_1, int param_2, String param_3, float param_4);

    /**
     * 实时美颜设置贴纸(云图)强度，无使用限制
     *
     * @param param_1   商汤引擎参数
     * @param param_2   商汤graphic_id
     * @param strenth 强度 [0.0, 1.0]，0为无效果
     * @return java jni返回值
     */
    public native int setSteffectStrenth(int param_1, int param_2, float strenth);

    public native int getStEffectTexture(int textureId);

    public native int getStDetectFaceCount();

    public native long getStHumanFaceAntion();

    public native STMobile106 getStHumanInfo();

    public native void setStHumanActionType(long actionType);

    public native AIFaceInfo getFaceOutlineInfo();

    public native void xhsSetBeautyResourcePath(String path);

    public native void xhsTurnBeautyEffectOn(int beautyType, boolean isOn);

    public native void xhsGraphicBeautyStrength(int beautyType, float strength);

    public native int xhsGraphicBeautyProcess(int textureId, int outTexture, int width, int height);

    public native int xhsColorful(int textureId, int outTexture, int width, int height);


    /**
     * 纯滤镜接口，传入后滤镜自适应图形旋转，present翻转功能，支持预览及录制
     *
     * @param texture_id 输入texture
     * @param lut_id     选择的滤镜
     * @param t_texture  滤镜渲染输出texture
     * @param flipX      翻转矩阵 适配部分机型需要修正摄像头展示方式
     *                   0：无水平翻转，1：水平翻转， 2，3为texture命名错误后备参数
     * @param strenth    加滤镜强度 [0.0, 1.0]，0为无效果
     * @param w          图像width
     * @param h          图像height
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xhsConsumSpecialFilterProcess(int texture_id, int lut_id, int t_texture,
                                                    int flipX, float strenth, float w, float h,
                                                    float wh_ratio, float lut_strength, float saturation);

    public native int xhsSetConsumSpecialFilterData(int textureID,
                                                    int strenth,
                                                    byte[][] bytes,
                                                    int[] rows,
                                                    int[] cols,
                                                    XYSpecialFilterParams[] specialFilterParams,
                                                    int filterFormat);


    /**
     * 背景替换接口，传入后滤镜自适应图形旋转，present翻转功能，支持预览及录制
     *
     * @param texture_id   输入texture
     * @param visibility   背景可见度
     * @param temp_texture 背景路径
     * @param f_texture    滤镜渲染输出texture
     * @param debug        无效参数
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xhsCropMirrorProcessTexture(int texture_id, int visibility, int temp_texture,
                                                  int f_texture, int debug, int w, float h, int flipX);

    /**
     * Here flipX and flipY are separate arguments. xhsTransformProcess below takes a single flip
     * value instead.
     */
    public native int xhsRotationFlipProcessTexture(int textureId, int outTexture, int width, int height,
                                                    int rotation, int flipX, int flipY);

    public native int xhsTransformProcess(int textureId, int outTexture, int width, int height,
                                          int rotation, int flip);

    /**
     * xhsTransformCropProcess2 below takes the same arguments plus a trailing scale.
     */
    public native int xhsTransformCropProcess(int textureId, int outTexture, int width, int height,
                                              int cropWidth, int cropHeight, int rotation);

    public native int xhsTransformCropProcess2(int textureId, int outTexture, int width, int height,
                                               int cropWidth, int cropHeight, int rotation, float scale);

    /**
     * 手势贴纸 矩形框形式/抠图形式
     *
     * @param texture_id  输入texture
     * @param width       图像width
     * @param height      图像height
     * @param t_texture   输出texture
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xhsStaticStickerProcessTexture(int texture_id, int width, int height,
                                                     int t_texture);

    /**
     * 手势贴纸 矩形框形式/抠图形式, 手势检测时做了动画，去除了宽高限制, 外部需要做判断，不要把图片拉伸
     *
     * @param texture_id  输入texture
     * @param width       图像width
     * @param height      图像height
     * @param t_texture   输出texture
     * @param filpType    镜像翻转矩阵
     * @param stickerType STICKER_NORMAL_RECT = 1；STICKER_NORMAL_MATTING = 2；STICKER_CUSTOM = 99；
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xhsStaticStickerProcessTextureAnimation(int texture_id, int width,
                                                              int height, int t_texture,
                                                              int filpType, int stickerType,
                                                              float dynamic_width);

    public native int xhsMultiStickerProcessTexture(int textureId, int outTexture, int width, int height,
                                                    float strength);

    public native int xhsSTStickerTitleProcessTexture(int textureId, int outTexture, int width, int height);

    /**
     * 单帧播放的云图贴纸特效
     */
    public native int xyMultyFusionEffect(int param_1, int param_2, int param_3, int param_4,
                                          int param_5, int param_6);

    /**
     * 合成gif动图
     *
     * @param inputUrl    输入路径
     * @param outputUrl   输出路径
     * @param configPath  配置路径
     * @param frameNumber 帧数
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xhsGraphicGifProcess(String inputUrl, String outputUrl, String configPath, int frameNumber);

    /**
     * This registers the callback that receives OnGifProgress. settest forwards to it through the
     * patch check.
     */
    public native int xhsGraphicSetGifCallback(GifEncodeStateCallback outData);

    /**
     * This wraps xhsGraphicSetGifCallback behind the PatchProxy check. The native status is not
     * returned to the caller.
     */
    public void settest(GifEncodeStateCallback callback) {
        // If the proxy takes the call, the callback is never registered with the native side.
        if (PatchProxy.proxyVoid1Para(callback, this, XHSMobileStreamGraphicNative.class, 33684)) {
            return;
        }
        // The int status from the native call is discarded here.
        xhsGraphicSetGifCallback(callback);
    }

    /**
     * 纯滤镜接口，传入后滤镜自适应图形旋转，present翻转功能，支持预览及录制
     *
     * @param texture_id 输入texture
     * @param t_texture  滤镜渲染输出texture
     * @param lut_id     滤镜id
     * @param debug      无效参数
     * @param lut_w      无效参数
     * @param lut_h      无效参数
     * @param coff       滤镜强度 [0.0, 1.0]，0为无效果
     * @param w          图像width
     * @param h          图像height
     * @return at_image API returns AT_OK if successful, otherwise returns others if failed.
     */
    public native int xyGraphicFilterProcess(int texture_id, int t_texture,
                                             int lut_id, int debug, float lut_w, float lut_h,
                                             float coff, float w, float h, float wh_ratio);

    /**
     * The filter and effect paths are set separately and each pairs with its own process method.
     * Setting one does not set the other.
     */
    public native int xyGraphicFilterSetPath(String path);

    /**
     * This has the same parameter list as xyGraphicFilterProcess, so a call with swapped names
     * still compiles. Only the method name picks the pipeline.
     */
    public native int xyGraphicEffectProcess(int texture_id, int t_texture,
                                             int lut_id, int debug, float lut_w, float lut_h,
                                             float coff, float w, float h, float wh_ratio);

    public native int xyGraphicEffectSetPath(String path);

    /**
     * 实时美颜检测人脸
     *
     * @param byte_data       nv21图像数据
     * @param image_format    nv21格式
     * @param oriantation     旋转方向
     * @param com_nv21compare =0 返回463关键点 =1 返回106关键点+人脸框+欧拉角 =2 返回106关键点+人脸框+欧拉角+表情+手势
     * @return java jni返回值
     */
    public native int xhsprocessFaceDetet(byte[] byte_data, int width, int height,
                                          int image_format, int oriantation, int com_nv21compare);

    /**
     * width and height describe byteData, while textureWidth and textureHeight describe
     * outTexture, so the two sizes need not match. If imageFormat is XHS_PIX_FMT_NV21, byteData
     * needs width*height*3/2 bytes, for example 460,800 for 640x480.
     */
    public native int xhsprocessWithRotationAndCameraID(byte[] byteData, int width, int height,
                                                        int imageFormat, int rotation, int cameraId,
                                                        int outTexture, int textureWidth, int textureHeight);

    /**
     * byteData is sized by width, height and imageFormat, the same as in the face-detect calls
     * above.
     */
    public native int xhsDetectBodyProcess(byte[] byteData, int width, int height,
                                           int imageFormat, int oriantation, int detectType);

    public native int xhsSetDetectClipScale(float scaleX, float scaleY, boolean enable);

    /**
     * 实时美颜检测人脸
     *
     * @param text_id      texture id
     * @param width        图像width
     * @param height       图像height
     * @param outTexture   输出texture
     * @param image_format nv21格式
     * @param oriantation  旋转方向
     * @param stmobile     =0 返回463关键点 =1 返回106关键点+人脸框+欧拉角 =2 返回106关键点+人脸框+欧拉角+表情+手势
     * @return java jni返回值
     */
    public native int xhsprocessSensetimeWithTexture(int text_id, int width, int height, int outTexture,
                                                     int image_format, int oriantation, int stmobile);

    /**
     * 人体识别第一次检测图片时调用
     *
     * @param path           模型路径
     * @param process_status 当前状态
     */

    public native void xhsGraphicLoadBodyModeByPath(String path, boolean process_status);


    /**
     * This is the same load as xhsGraphicLoadBodyModeByPath, with an extra flagPath argument.
     */
    public native void xhsGraphicLoadBodyModeByPathAndFlag(String path, boolean is_load, String flagPath);

    /**
     * 人体识别第一次检测图片时调用
     *
     * @param path           模型路径
     * @param process_status 当前状态
     * @return java jni返回值
     */
    public native int xhsGraphicLoadFaceOutlineModeByPath(String path, boolean process_status);

    /**
     * 大头拍照相关配置
     *
     * @param inputData         输入图
     * @param width             宽
     * @param height            高
     * @param oriantation       旋转方向
     * @param need_rotation     是否需要主动旋转
     * @param is_front          是否是前置摄像头
     * @param is_big_head_photo 原版大头拍照发射点
     */

    public native int inferenceFaceOutline(byte[] inputData, int width, int height,
                                           int oriantation, int need_rotation, int is_front, int is_big_head_photo, int debug);

    /**
     * 大头拍照相关配置
     *
     * @param textureId         输入图
     * @param width1            宽
     * @param height1           高
     * @param outputData        输出图
     * @param visible_region_id 变换标志位具体查看对应Flag 类型
     * @param visibility        变换强度0-1
     * @param lr_flag           左右镜像
     * @param top_flag          上下镜像
     */
    public native int xyTrans2DProcess(int textureId, int width1, int height1,
                                       int outputData,
                                       int visible_region_id,
                                       int visibility, float lr_flag,
                                       float top_flag, float w, float h, int render_type, float distortion);

    /**
     * This is a single-method interface, so a lambda can implement it. Register it through settest
     * or xhsGraphicSetGifCallback.
     */
    public interface GifEncodeStateCallback {
        void OnGifProgress(float progress);
    }

}
