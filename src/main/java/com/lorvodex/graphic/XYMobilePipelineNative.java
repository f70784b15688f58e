/*
 * Declares the Java side of a JNI binding: every method here is native, so each call crosses into
 * a native library and there is no Java logic to follow. The static pair creates and destroys a GL
 * context, while the instance methods act on native state tied to the per-object nativeHandle
 * field, so each instance carries its own handle. Most calls return an int, several hand results
 * back by writing into caller-supplied arrays, and the listener setters pass Java objects to
 * native code so it can call back into Java.
 */
package com.lorvodex.graphic;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;

import java.util.HashMap;

public class XYMobilePipelineNative {
    // Read and written by the native library
    private long nativeHandle;

    /**
     * Static natives receive the class rather than an instance, so these two cannot see
     * nativeHandle and act independently of any pipeline object; both take glVersion.
     */
    public static native void CreateGlContext(int glVersion, boolean newEGLContext);

    public static native void DestroyGlContext(int glVersion);

    public native int xyAddMainPartProtect(int type, int value);

    public native int xyAddPostEffect(String effectPath);

    public native int xyAddPreEffect(String effectPath);

    public native int xyAddSegment(String segmentPath);

    public native void xyAddStickerListener(XYBeautyEGPropsListener listener);

    /**
     * Marked deprecated so the compiler warns callers; the variant below takes the sub-model kind
     * as an int instead of a pipeline name string.
     */
    @Deprecated
    public native int xyApplyPipelineWithSubModel(String pipelineName, String subModel);

    public native int xyApplyPipelineWithXYSubModel(int subModelType, String subModel);

    public native int xyClearMainPartProtect(int type);

    public native int xyCreateBackgroundLayer(int type, int width, int height, boolean option);

    public native int xyCreateBackgroundLayerV2(int type, int width, int height, boolean option);

    public native int xyCreateNormalLayer(byte[] data, int width, int height, int stride, int format, int index, boolean option);

    /**
     * The three creation variants take a concrete HashMap rather than Map, so callers must pass a
     * HashMap instance; V2 and V3 drop the int type argument and add a business type, and V3 also
     * carries a string-to-string parameter map.
     */
    public native int xyCreatePipeline(int glVersion, int type, AssetManager assetManager, boolean option, int mode, HashMap<String, Integer> config);

    public native int xyCreatePipelineV2(int glVersion, AssetManager assetManager, boolean option, int mode, HashMap<String, Integer> config, int businessType);

    public native int xyCreatePipelineV3(int glVersion, AssetManager assetManager, boolean option, int mode, HashMap<String, Integer> config, boolean extraOption, HashMap<String, String> params, int businessType);

    public native int xyCreateText(String text, String fontPath, float width, float height, boolean option, boolean extraOption);

    public native int xyDestroyPipeline();

    public native int xyEnableSkinlutType(int type);

    public native XYBeautyEG.XYDetectFaceParam xyGetAIFaceInfo(int faceIndex);

    /**
     * Arrays are passed by reference, so native code can write the states straight into the
     * caller's boolean array, whose length the caller chooses.
     */
    public native int xyGetCurrentPropStates(boolean[] states);

    public native int xyGetFaceCount();

    public native float xyGetFaceInfoValue();

    public native String[] xyGetImageColor(String imagePath, int width, int height);

    public native String[] xyGetIntelligentColor(byte[] data, int width, int height, int stride, int format, int count);

    /**
     * The caller supplies the byte array and native code can write the layer's data into it;
     * xyGetOriginalTexForImagePage below also takes a caller-owned buffer.
     */
    public native int xyGetLayerData(int layerId, byte[] data, int width, int height);

    public native int xyGetLayerIndex(int layerId);

    public native XYBeautyEG.XYLayerSize xyGetLayerOutputSize(int layerId);

    public native void xyGetOriginalTexForImagePage(byte[] data, int width, int height, int format);

    public native void xyGetOriginalTexWithTransform(int texture, int width, int height, int rotation);

    public native void xyGetOriginalTexWithTransformForCpu(byte[] data, int width, int height, int stride, int format, int rotation);

    /**
     * Declared void, so values can only come back through the caller's float array, with count
     * passed alongside; xyGetSegmentProperty below works the same way.
     */
    public native void xyGetPrefabProperty(int prefabId, String key, float[] values, int count);

    public native String xyGetPropertyWithIndex(int id, int index, String key);

    public native void xyGetSegmentProperty(int segmentId, String key, float[] values, int count);

    public native String xyGetTextProperty(int textId, int index, String key);

    public native int xyLiveGiftLoad(String giftId, String path);

    public native int xyLiveGiftLoadV2(String giftId, String path, String config);

    public native int xyLiveGiftLoadV3(String giftId, String path, String config, int type);

    public native int xyLoadBodyModeByPath(String path, boolean enable);

    public native int xyLoadBodyModeByPathAndFlag(String path, boolean enable, String flag);

    public native int xyLoadResource(int type, int index, String path, float width, float height, boolean option, boolean extraOption);

    public native int xyOpenFeature(int featureType, boolean open);

    public native int xyPipelineSetSnapshotGraffitiLayerListener(String inputPath, String outputPath, boolean option, XYBeautyEGSnapshotListener listener);

    /**
     * The update family differs only in extra arguments: an output texture, a frame id string, or
     * both, with textures passed as plain ints.
     */
    public native int xyPipelineUpdate(int texture);

    public native int xyPipelineUpdate2output(int texture, int outputTexture);

    public native int xyPipelineUpdate2outputFrameId(int texture, int outputTexture, String frameId);

    public native int xyPipelineUpdateFrameId(int texture, String frameId);

    public native int xyPipelineUpdateSegmentLayer(int layerId, int texture);

    public native int xyProcessBuffer(byte[] data, int width, int height, int stride, int format, int rotation, int orientation, boolean option);

    public native int xyProcessComparisonWithColor(long color, String key);

    public native int xyProcessComparisonWithImageData(byte[] data, int width, int height, int format);

    public native int xyProcessComparisonWithImagePath(String imagePath);

    public native int xyProcessComparisonWithTexture(int texture, int width, int height);

    /**
     * Takes both an input and an output byte array plus outputSize, so results land in the
     * caller's output buffer rather than in the return value, which stays an int.
     */
    public native int xyProcessFilterIcon(String filterPath, byte[] input, int width, int height, int format, byte[] output, int outputSize);

    public native int xyProcessOneFrameGift(int texture, int frameIndex);

    public native int xyProcessTexture(int texture, int width, int height, int rotation);

    public native int xyProcessTextureAndBuffer(byte[] data, int texture, int width, int height, int stride, int format, int rotation, int orientation, int mode, boolean option);

    public native int xyProcessTextureAndBufferV3(byte[] data, int texture, int width, int height, int stride, int format, int rotation, int orientation, int mode, boolean option, boolean extraOption);

    public native int xyRemoveEffect(int type, int effectId);

    public native int xyRemoveMainPartProtect(int type, int value);

    public native int xyRemovePostEffect(int effectId);

    public native int xyRemovePreEffect(int effectId);

    public native int xyRemoveResource(int resourceId);

    public native int xyRemoveSegment(int segmentId);

    public native int xyRemoveSegmentInfos(int type);

    public native int xyRemoveText(int textId);

    public native int xyResetParams();

    public native int xyResetPipelineOff();

    public native int xyResetPipelineOn();

    public native int xySetABTest(String key, int value);

    public native int xySetAiFaceVersion(int version);

    public native int xySetAndroidLevel(int level);

    public native int xySetAndroidNoFilter(boolean noFilter);

    public native int xySetBackgroundLayerImagePath(String imagePath);

    /**
     * Listener setters hand the Java object to native code, which can keep it and call back later;
     * some take XY* interface types and others the XHS*Impl classes, and the void ones return no
     * status.
     */
    public native void xySetBeautyErrorListener(XYBeautyEGErrorListener listener);

    public native int xySetBeautyType(boolean enable);

    public native int xySetBeautyVersion(int version);

    public native int xySetCanvasDisplayP3(int layerId, boolean displayP3);

    public native int xySetCostTimeListener(XHSCostTimeListenerImpl listener);

    public native int xySetDefaultFontPath(String fontPath);

    public native int xySetDowngradeControl(int level);

    public native int xySetDowngradeCreate(float lowThreshold, float highThreshold, float lowFps, float highFps, int interval, int count);

    public native int xySetDowngradeFPS(float fps);

    public native int xySetEffectPath(int type, int index, String path);

    public native int xySetErrorCodeListener(XHSErrorCodeListenerImpl listener);

    public native int xySetFaceInfoControl(int control);

    public native int xySetFeatureCanvas(int featureType, XYBeautyEG.XYCanvasParam canvasParam);

    public native int xySetFeatureCanvasV2(int featureType, int index, XYBeautyEG.XYCanvasParam canvasParam);

    public native int xySetFeaturePath(int featureType, int index, String path);

    public native int xySetFeatureRotation(int featureType, XYBeautyEG.XYFilterIntervalParam intervalParam);

    public native int xySetFeatureTransform(int featureType, XYBeautyEG.XYTransformParam transformParam);

    public native int xySetFeatureTransformV2(int featureType, int index, XYBeautyEG.XYTransformParam transformParam);

    public native int xySetFeatureType(int featureType, int type);

    public native int xySetFeatureValue(int featureType, int index, float value);

    public native int xySetFeatureValueV2(int featureType, int subType, int index, float value);

    public native int xySetFeatureValueV3(int featureType, int index, float value, float extraValue);

    public native int xySetFeatureValueV4(int featureType, int subType, int index, float value, float extraValue);

    /**
     * Takes parallel arrays: buffers, widths and heights describe each buffer and layerParams goes
     * with layerCount, with count and layerCount passed explicitly instead of being read from the
     * array lengths.
     */
    public native int xySetFilterBuffer(int filterId, int count, byte[][] buffers, int[] widths, int[] heights, XYBeautyEG.XYFilterLayerParam[] layerParams, int layerCount);

    public native int xySetFxaa(boolean enable);

    public native void xySetGiftListener(XYBeautyEGGiftListener listener);

    public native int xySetGraffitiPureBackgroundImagePath(String imagePath);

    public native int xySetHighFrenquencyID(String id);

    public native int xySetLayerIndex(int layerId, int index);

    public native int xySetLiveBuz(int business);

    public native int xySetLogBlockConsole(boolean block);

    public native int xySetLogLevel(int level);

    public native int xySetMaskMipmap(boolean enable);

    public native void xySetMaxTextSize(int size);

    public native void xySetOpenDebugLog(boolean open);

    public native int xySetPrefabLoadListener(XHSPrefabLoadListenerImpl listener);

    public native int xySetPrefabProperty(int prefabId, String key, String value);

    public native int xySetPropertyWithIndex(int id, int index, String key, String value);

    public native int xySetSMBeautyUpdateListener(XYSMBeautyUpdateListenerImpl listener);

    public native int xySetSegmentProperty(int segmentId, String key, String value);

    public native int xySetSegmentationInfo(int prefabID, int width, int height, byte[] buffer, int segRotation, int stride, int segChannel, float[] color);

    public native void xySetStickerMode(int mode);

    public native int xySetStyleMakeupFixScale(boolean fix, float scaleX, float scaleY);

    public native int xySetStyleMakeupType(int type);

    public native int xySetTextProperty(int textId, int index, String key, String value);

    public native int xySetUploadLogListener(XHSLogListenerImpl listener);

    public native int xySetUpperInfoListener(XHSUpperInfoListener listener);

    public native void xySetVideoPlayerProvider(XYBeautyEGVideoPlayerListener listener);

    public native int xySetViewerDefaultFontPath(String fontPath);

    public native int xyUnloadGift(String giftId);

    public native int xyUpdateLayerData(int layerId, byte[] data, int width, int height, int stride, int format, int rotation);

    public native int xyUpdateLiveGift(String giftId, String config);

    /**
     * These three run from Java into native code, reporting player errors, completion and frames
     * for the player identified by playerId.
     */
    public native void xyVideoPlayerOnError(int playerId, int errorCode, String message);

    public native void xyVideoPlayerOnPlaybackComplete(int playerId);

    /**
     * Each plane size is a long although Java array lengths are ints, so the sizes travel as
     * separate arguments next to the y, u and v arrays.
     */
    public native void xyVideoRenderFrame(int playerId, byte[] yData, long ySize, byte[] uData, long uSize, byte[] vData, long vSize, SurfaceTexture surfaceTexture, int width, int height, int rotation);
}
