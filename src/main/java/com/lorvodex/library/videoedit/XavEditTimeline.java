package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvodex.library.videoedit.define.XavAVDef;
import com.lorvodex.library.videoedit.define.XavThemeDef;
import com.lorvodex.library.videoedit.internal.XavObject;
import com.lorvodex.library.videoedit.proto.ModelOuterClass;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java face of a native editing timeline. Nearly every method forwards the handle in
 * m_internalObject to a native call. Most methods first return a neutral value (0, -1, false, ""
 * or null) when invalidObject() reports the object unusable, so callers must tell those values
 * apart from real results. The native object is released only through destroy(). Every public
 * method first offers the call to PatchProxy; when the proxy reports isSupported, its result is
 * returned and the body below never runs.
 */
public class XavEditTimeline extends XavObject {

    private static final String TAG = "XavEditTimeline";

    static {
        // The libraries load once, when the class initializes, so the native methods below can
        // resolve before any of them runs. c++_shared is the shared C++ runtime and stays first,
        // ahead of the libraries loaded after it.
        RedLinkerHelper linker = RedLinkerHelper.INSTANCE;
        linker.loadLibrary("c++_shared");
        linker.loadLibrary("InsightWrapper");
        linker.loadLibrary("zeusEngine");
        linker.loadLibrary("ares");
    }

    /**
     * get actual duration of the timeline
     *
     * @return actual length of the timeline; 0 if timeline is invalid
     */
    public long getActualDuration() {
        // Each method hands PatchProxy its own distinct constant. Static methods pass null where
        // instance methods pass this, and primitive arguments are boxed because the proxy takes
        // objects. The cast of proxyResult.result unboxes, so a supported result of null would
        // throw NullPointerException here.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57574);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (invalidObject()) {
            return 0L;
        }
        return nativeGetActualDuration(m_internalObject);
    }

    /**
     * get duration of the timeline
     *
     * @return length of the timeline; 0 if timeline is invalid
     */
    public long getDuration() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57573);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (invalidObject()) {
            return 0L;
        }
        return nativeGetDuration(m_internalObject);
    }

    /**
     * Native methods bind to their native code by exact name and parameter list. Renaming one or
     * changing its parameters breaks that binding.
     */
    private static native long nativeGetDuration(long handle);

    /**
     * generate a default timeline
     *
     * @param aspectRatio  timeline aspect ratio, 1 to 5
     * @param baseEdgeSize timeline base edge size, in px
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createTimeline(int aspectRatio, int baseEdgeSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(aspectRatio), new Integer(baseEdgeSize), null, XavEditTimeline.class, 57544);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Only ratio codes 1 through 5 are accepted; anything else returns null without reaching
        // native code. changeTimelineRes accepts the same range. baseEdgeSize is not checked.
        if (aspectRatio != 1 && aspectRatio != 2 &&
                aspectRatio != 3 && aspectRatio != 4 &&
                aspectRatio != 5) {
            return null;
        }
        return nativeCreateTimeline(aspectRatio, baseEdgeSize);
    }

    private static native XavEditTimeline nativeCreateTimeline(int aspectRatio, int baseEdgeSize);

    /**
     * generate a timeline from a list of files
     *
     * @param fileUrls     file urls
     * @param aspectRatio  timeline aspect ratio
     * @param baseEdgeSize timeline base edge size
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createTimelineWithFileList(String[] fileUrls, int aspectRatio, int baseEdgeSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(fileUrls, new Integer(aspectRatio), new Integer(baseEdgeSize), null, XavEditTimeline.class, 57552);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // fileUrls must be non-null, since reading length on null throws NullPointerException. An
        // empty array returns null. aspectRatio and baseEdgeSize go on unchecked, unlike in
        // createTimeline(int, int).
        if (fileUrls.length == 0) {
            return null;
        }
        return nativeCreateTimelineByFileList(fileUrls, aspectRatio, baseEdgeSize);
    }

    private static native XavEditTimeline nativeCreateTimelineByFileList(String[] fileUrls, int aspectRatio, int baseEdgeSize);

    /**
     * generate a default timeline
     *
     * @param targetWidth  timeline width, in px
     * @param targetHeight timeline height, in px
     * @param forceRatio   timeline should force aspect ratio
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createTimelineWithForceRes(final int targetWidth, final int targetHeight, final boolean forceRatio) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Integer(targetWidth), new Integer(targetHeight), new Boolean(forceRatio), null, XavEditTimeline.class, 57547);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Both dimensions must be positive. Zero or negative values are logged and return null
        // before native code is reached. forceRatio is passed as given.
        if (targetWidth <= 0 || targetHeight <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + targetWidth + "presetHeight = " + targetHeight);
            return null;
        }
        return nativeCreateTimelineWithForceRes(targetWidth, targetHeight, forceRatio);
    }

    private static native XavEditTimeline nativeCreateTimelineWithForceRes(int targetWidth, int targetHeight, boolean forceRatio);

    /**
     * generate a default timeline
     *
     * @param targetWidth  timeline width, in px
     * @param targetHeight timeline height, in px
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createTimelineWithRes(final int targetWidth, final int targetHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(targetWidth), new Integer(targetHeight), null, XavEditTimeline.class, 57546);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Both dimensions must be positive. Otherwise the values are logged and null is returned
        // before native code is reached.
        if (targetWidth <= 0 || targetHeight <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + targetWidth + "presetHeight = " + targetHeight);
            return null;
        }
        return nativeCreateTimelineWithRes(targetWidth, targetHeight);
    }

    private static native XavEditTimeline nativeCreateTimelineWithRes(int targetWidth, int targetHeight);

    /**
     * generate a timeline and append video from specified file
     *
     * @param fileUrl file url
     * @param fileIn  file in point
     * @param fileOut file out point
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createTimeline(final String fileUrl, final long fileIn, final long fileOut) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(fileUrl, new Long(fileIn), new Long(fileOut), null, XavEditTimeline.class, 57549);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Null and empty paths are both rejected, each with its own log message. fileIn and
        // fileOut go on unchecked, with no check on their order.
        if (fileUrl == null) {
            XHSLog.errorAppLog(TAG, "fileUrl is null");
            return null;
        }

        if (fileUrl.isEmpty()) {
            XHSLog.errorAppLog(TAG, "fileUrl is empty");
            return null;
        }
        return nativeCreateTimelineByFile(fileUrl, fileIn, fileOut);
    }

    private static native XavEditTimeline nativeCreateTimelineByFile(String fileUrl, long fileIn, long fileOut);

    /**
     * generate an audio timeline from specified file
     *
     * @param fileUrl file url
     * @param fileIn  file in point
     * @param fileOut file out point
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline createAudioTimeline(final String fileUrl, final long fileIn, final long fileOut) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(fileUrl, new Long(fileIn), new Long(fileOut), null, XavEditTimeline.class, 57553);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Only null is rejected here. An empty path, unlike in createTimeline(String, long, long),
        // goes on to native code.
        if (fileUrl == null) {
            XHSLog.errorAppLog(TAG, "file url is null");
            return null;
        }
        return nativeCreateAudioTimeline(fileUrl, fileIn, fileOut);
    }

    private static native XavEditTimeline nativeCreateAudioTimeline(String fileUrl, long fileIn, long fileOut);

    /**
     * generate XavEditTimeline object from serialized data
     *
     * @param serializedData serialized timeline data
     * @return XavEditTimeline object if success, null otherwise
     */
    public static XavEditTimeline deserialize(String serializedData) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(serializedData, null, XavEditTimeline.class, 57555);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // Null and empty data are both rejected before native parsing. The log message says null
        // in either case.
        if (serializedData == null || serializedData.isEmpty()) {
            XHSLog.errorAppLog(TAG, "serializedData is null");
            return null;
        }

        return nativeDeserialize(serializedData);
    }

    private static native XavEditTimeline nativeDeserialize(String serializedData);

    /**
     * clone the timeline
     *
     * @return cloned timeline model if success, null otherwise
     */
    @Override
    public XavEditTimeline clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57559);
        if (proxyResult.isSupported) {
            return (XavEditTimeline) proxyResult.result;
        }
        // The clone arrives from native code as a separate XavEditTimeline. It is null when this
        // timeline is invalid or the native clone fails.
        if (invalidObject()) {
            return null;
        }
        return nativeClone(m_internalObject);
    }

    private static native XavEditTimeline nativeClone(long handle);

    /**
     * release the native timeline object
     */
    public void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavEditTimeline.class, 57558)) {
            return;
        }
        if (invalidObject()) {
            return;
        }
        // Release first, then clear the handle, so the released pointer is not kept in
        // m_internalObject and handed to native code again.
        nativeDestroy(m_internalObject);
        m_internalObject = 0L;
    }

    /**
     * update timeline from protobuf object
     *
     * @param model protobuf object
     * @return true if success, false otherwise
     */
    public boolean updateFromProtobuf(ModelOuterClass.Model model) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(model, this, XavEditTimeline.class, 57561);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Timeline validity is checked before the model; both failures return false.
        if (invalidObject()) {
            return false;
        }
        if (model == null) {
            XHSLog.errorAppLog(TAG, "Model is null");
            return false;
        }
        // The model crosses to native code as its protobuf wire bytes, which native code parses
        // itself.
        byte[] data = model.toByteArray();
        return nativeUpdateFromProtobuf(m_internalObject, data);
    }

    private static native boolean nativeUpdateFromProtobuf(long handle, byte[] data);

    /**
     * get timeline id
     *
     * @return timeline id if success, 0 otherwise
     */
    public int getTimelineId() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57562);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            return 0;
        }
        return nativeGetTimelineId(m_internalObject);
    }

    private static native int nativeGetTimelineId(long handle);

    /**
     * change video resolution by aspect ratio and width
     *
     * @param resolution  video aspect ratio, 1 to 5
     * @param presetWidth video width, the height is derived from it
     * @return true if success, false otherwise
     */
    public boolean changeTimelineRes(int resolution, int presetWidth) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(resolution), new Integer(presetWidth), this, XavEditTimeline.class, 57563);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Codes outside 1 to 5 are rejected before any height is derived.
        if (resolution != 1 && resolution != 2
                && resolution != 3 && resolution != 4
                && resolution != 5) {
            XHSLog.errorAppLog(TAG, "Invalid video aspect ration :" + resolution);
            return false;
        }
        int presetHeight = 0;
        // Height is derived from width per ratio code, multiplying before dividing so integer
        // division does not drop the fraction to zero. With presetWidth 1080: code 1 gives 1080,
        // code 2 gives 810, code 3 gives 1440, code 4 gives 607 (9720 / 16 = 607.5, truncated),
        // and code 5 gives 1920. Widths above 134,217,727 overflow int in presetWidth * 16.
        switch (resolution) {
            case 1:
                presetHeight = presetWidth;
                break;
            case 2:
                presetHeight = presetWidth * 3 / 4;
                break;
            case 3:
                presetHeight = presetWidth * 4 / 3;
                break;
            case 4:
                presetHeight = presetWidth * 9 / 16;
                break;
            case 5:
                presetHeight = presetWidth * 16 / 9;
                break;
            // Unreachable after the range check above. If reached, presetHeight would stay 0 and
            // changeVideoResolution would reject it.
            default:
                break;
        }
        // A non-positive presetWidth fails the width check in changeVideoResolution, so no
        // separate check is needed here.
        return changeVideoResolution(presetWidth, presetHeight);
    }

    /**
     * change video resolution
     *
     * @param presetWidth  video resolution width
     * @param presetHeight video resolution height
     * @return true if success, false otherwise
     */
    public boolean changeVideoResolution(final int presetWidth, final int presetHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(presetWidth), new Integer(presetHeight), this, XavEditTimeline.class, 57565);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Both dimensions must be positive, and they are checked before the handle is used.
        if (presetWidth <= 0 || presetHeight <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + presetWidth + "presetHeight = " + presetHeight);
            return false;
        }
        return nativeChangeVideoResolution(m_internalObject, presetWidth, presetHeight);
    }

    private native boolean nativeChangeVideoResolution(long handle, final int presetWidth, final int presetHeight);

    /**
     * change video frame rate
     *
     * @param frameRate frame rate, one of 1, 2, 5, 10, 15, 24, 25, 30
     * @return true if success, false otherwise
     */
    public boolean changeVideoFrameRate(final int frameRate) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(frameRate), this, XavEditTimeline.class, 57570);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Only the eight listed rates pass; any other value is logged and returns false. The
        // initial 25 is always overwritten by the matching case.
        int rate = 25;
        switch (frameRate) {
            case 1:
                rate = 1;
                break;
            case 2:
                rate = 2;
                break;
            case 5:
                rate = 5;
                break;
            case 10:
                rate = 10;
                break;
            case 15:
                rate = 15;
                break;
            case 30:
                rate = 30;
                break;
            case 24:
                rate = 24;
                break;
            case 25:
                rate = 25;
                break;
            default:
                XHSLog.errorAppLog(TAG, "videoFps is invalid:" + frameRate);
                return false;
        }
        // The chosen rate is sent with a fixed videoFpsUnit of 1.
        return nativeChangeVideoFrameRate(m_internalObject, rate, 1);
    }

    private native boolean nativeChangeVideoFrameRate(long handle, final int videoFps, final int videoFpsUnit);

    /**
     * Works like changeVideoResolution, but also passes forceRatio to native code. Both dimensions
     * must be positive.
     */
    public boolean forceChangeVideoResolution(final int presetWidth, final int presetHeight, final boolean forceRatio) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Integer(presetWidth), new Integer(presetHeight), new Boolean(forceRatio), this, XavEditTimeline.class, 57568);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (presetWidth <= 0 || presetHeight <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + presetWidth + "presetHeight = " + presetHeight);
            return false;
        }

        return nativeChangeVideoResolutionForce(m_internalObject, presetWidth, presetHeight, forceRatio);
    }

    private native boolean nativeChangeVideoResolutionForce(long handle, final int presetWidth, final int presetHeight, boolean forceRatio);

    /**
     * change audio sample rate
     *
     * @param sampleRate audio sample rate, 0 or one of standard audio sample rate defined in XavAVDef
     * @return true if success, false otherwise
     */
    public boolean changeAudioSampleRate(final int sampleRate) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(sampleRate), this, XavEditTimeline.class, 57571);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // 0 passes this check alongside the rates XavAVDef.AudioSampleRate accepts. The call
        // delegates with channelCount 0, which changeAudioResolution also accepts, and the sample
        // rate is checked again there.
        if (sampleRate != 0 &&
                !XavAVDef.AudioSampleRate.isValid(sampleRate)) {
            XHSLog.errorAppLog(TAG, "Invalid audio sample rate. value: " + sampleRate);
            return false;
        }
        return changeAudioResolution(sampleRate, 0);
    }

    /**
     * change audio track resolution
     *
     * @param sampleRate   sample rate, 0 or one of audio sample rate defined in XavAVDef
     * @param channelCount channel count, 0 or one of audio channel count defined in XavAVDef
     * @return true if success, false otherwise
     */
    public boolean changeAudioResolution(final int sampleRate, final int channelCount) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(sampleRate), new Integer(channelCount), this, XavEditTimeline.class, 57572);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (sampleRate != 0 &&
                !XavAVDef.AudioSampleRate.isValid(sampleRate)) {
            XHSLog.errorAppLog(TAG, "Invalid audio sample rate. value: " + sampleRate);
            return false;
        }
        // As with the sample rate, 0 is accepted for the channel count, in addition to the counts
        // XavAVDef.AudioChannelCount accepts.
        if (channelCount != 0 &&
                !XavAVDef.AudioChannelCount.isValid(channelCount)) {
            XHSLog.errorAppLog(TAG, "Invalid audio channel count. value: " + channelCount);
            return false;
        }

        // calculateRatio is always passed as 0 from here.
        return nativeChangeAudioResolution(m_internalObject, sampleRate, channelCount, 0);
    }

    private native boolean nativeChangeAudioResolution(long handle, final int sampleRate, final int channelCount, final int calculateRatio);

    /**
     * set main track volume
     *
     * @param value volume
     */
    public boolean setMainTrackVolume(final int value) {
        // No range check is made on value here; it goes to native code as given.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(value), this, XavEditTimeline.class, 57595);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeSetMainTrackVolume(m_internalObject, value);
    }

    private static native boolean nativeSetMainTrackVolume(long handle, int value);

    /**
     * 获取主轨道音量
     */
    public int getMainTrackVolume() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57597);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            return 0;
        }
        return nativeGetMainTrackVolume(m_internalObject);
    }

    private static native int nativeGetMainTrackVolume(long handle);

    /**
     * 设置背景图
     *
     * @param filePath 背景图路径
     */
    public boolean setBackground(final String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(filePath, this, XavEditTimeline.class, 57598);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeSetBackground(m_internalObject, filePath);
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色字符串
     */
    public boolean setBackgroundColor(final String color) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(color, this, XavEditTimeline.class, 57599);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Null is rejected here. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse, such as anything other than "#RRGGBB", "#AARRGGBB" or a known color name.
        // That exception leaves this method instead of turning into false.
        if (color == null) {
            XHSLog.errorAppLog(TAG, "The input colorString is null");
            return false;
        }
        //创建一个400x400的bitmap
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        //使用颜色字符串填充
        bitmap.eraseColor(Color.parseColor(color));
        // The bitmap is recycled right after this call, so the native side must finish with its
        // pixels before returning. A 400 x 400 ARGB_8888 bitmap holds 640,000 bytes, and recycle
        // frees them at once instead of waiting for garbage collection.
        boolean result = nativeSetBackgroundBitmap(m_internalObject, bitmap);
        bitmap.recycle();
        return result;
    }

    private native boolean nativeSetBackground(long handle, String path);

    private native boolean nativeSetBackgroundBitmap(long handle, Bitmap bitmap);

    /**
     * 获取背景文件路径
     */
    public String getBackgroundFilePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57600);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // An invalid timeline yields "" rather than null.
        if (invalidObject()) {
            return "";
        }
        return nativeGetBackgroundFilePath(m_internalObject);
    }

    private static native String nativeGetBackgroundFilePath(long handle);

    /**
     * 静态工具方法, 不需要创建timeline
     * 获取文件中任意时刻的切图截取，以Bitmap的形式返回
     *
     * @param timeOffset 偏移
     * @param width      规定尺寸大小
     * @param height     规定尺寸大小
     */
    public static Bitmap grabberUiImageFromFile(final String fileUrl, final long timeOffset, final int width, final int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(fileUrl, new Long(timeOffset), new Integer(width), new Integer(height), null, XavEditTimeline.class, 57606);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // fileUrl must be non-null, since isEmpty() throws on null. Negative offsets return null.
        // width and height go on unchecked. Being static, this needs no timeline.
        if (fileUrl.isEmpty() || timeOffset < 0) {
            return null;
        }
        return nativeGrabberUiImageFromFile(fileUrl, timeOffset, width, height);
    }

    private static native Bitmap nativeGrabberUiImageFromFile(String fileUrl, long timeOffset, int width, int height);

    /**
     * 静态工具方法, 不需要创建timeline
     * 获取文件中任意时刻的切图截取，以文件的形式
     */
    public static boolean grabberImageFromFile(final String fileUrl, final long timeOffset, final int width, final int height, final String dstFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy5Para(fileUrl, new Long(timeOffset), new Integer(width), new Integer(height), dstFilePath, null, XavEditTimeline.class, 57605);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // fileUrl must be non-null, since isEmpty() throws on null. Negative offsets return false.
        // width, height and dstFilePath go on unchecked.
        if (fileUrl.isEmpty() || timeOffset < 0) {
            return false;
        }

        return nativeGrabberImageFromFile(fileUrl, timeOffset, width, height, dstFilePath);
    }

    private static native boolean nativeGrabberImageFromFile(String fileUrl,
                                                             long timeOffset,
                                                             int width, int height,
                                                             String dstFilePath);

    /**
     * 获取时间线指定时刻的图像，以Bitmap的方式返回
     */
    public Bitmap grabberUiImageFromTimeline(final long timeOffset, final int width, final int height) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Long(timeOffset), new Integer(width), new Integer(height), this, XavEditTimeline.class, 57603);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }
        return nativeGrabberUiImageFromTimeline(m_internalObject, timeOffset, width, height);
    }

    private native static Bitmap nativeGrabberUiImageFromTimeline(long handle, long timeOffset, int width, int height);

    /**
     * 获取时间线指定时刻的图像，以文件的方式返回
     */
    public boolean grabberImageFromTimeline(final long timeOffset, final int width, final int height, final String dstFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Long(timeOffset), new Integer(width), new Integer(height), dstFilePath, this, XavEditTimeline.class, 57602);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeGrabberImageFromTimeline(m_internalObject, timeOffset, width, height, dstFilePath);
    }

    private native static boolean nativeGrabberImageFromTimeline(long handle, long timeOffset, int width, int height, String dstPath);

    /**
     * append a new track with specified type
     *
     * @param trackType track type, should be supported by timeline
     * @return XavEditTrack object if success, null otherwise
     */
    public XavEditTrack appendTrack(int trackType) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(trackType), this, XavEditTimeline.class, 57583);
        if (proxyResult.isSupported) {
            return (XavEditTrack) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeAppendTrack(m_internalObject, trackType);
    }

    private static native XavEditTrack nativeAppendTrack(long handle, int trackType);

    /**
     * get track by type and index
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @return XavEditTrack object if success, null otherwise
     */
    public XavEditTrack getTrack(int trackType, int trackIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(trackType), new Integer(trackIndex), this, XavEditTimeline.class, 57580);
        if (proxyResult.isSupported) {
            return (XavEditTrack) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeGetTrack(m_internalObject, trackType, trackIndex);
    }

    private static native XavEditTrack nativeGetTrack(long handle, int trackType, int trackIndex);

    /**
     * remove track by type and index
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @return true if success, false otherwise
     */
    public boolean removeTrack(int trackType, int trackIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(trackType), new Integer(trackIndex), this, XavEditTimeline.class, 57584);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }

        return nativeRemoveTrack(m_internalObject, trackType, trackIndex);
    }

    private static native boolean nativeRemoveTrack(long handle, int trackType, int trackIndex);

    private static native boolean nativeAppendTimeline(long handle, long timelineHandle);

    /**
     * clear specified trackType's all clips
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @return true if success, false otherwise
     */
    public boolean trackClear(int trackType, int trackIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(trackType), new Integer(trackIndex), this, XavEditTimeline.class, 57585);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }

        return nativeTrackClear(m_internalObject, trackType, trackIndex);
    }

    private static native boolean nativeTrackClear(long handle, int trackType, int trackIndex);

    /**
     * find an empty track for inserting a new clip; the region of empty track to be found should contains lengthMs empty space after posInMs
     *
     * @param trackType  track type
     * @param posInMs    prefered pos of region to be found
     * @param lengthMs   length of region to be found
     * @param trackIndex track index
     * @return empty track index if success, -1 otherwise
     */
    public int findEmptyTrackIndexForRegion(final int trackType, final long posInMs, final long lengthMs, final int trackIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(trackType), new Long(posInMs), new Long(lengthMs), new Integer(trackIndex), this, XavEditTimeline.class, 57586);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // -1 for an invalid timeline is the same value the javadoc gives for no region found, so
        // callers cannot tell the two cases apart.
        if (invalidObject()) {
            return -1;
        }

        return nativeFindEmptyTrackIndexForRegion(m_internalObject, trackType, posInMs, lengthMs, trackIndex);
    }

    private static native int nativeFindEmptyTrackIndexForRegion(long handle, int trackType, long posInMs, long lengthMs, int trackIndex);

    /**
     * get track number
     *
     * @param trackType track type
     * @return track number
     */
    public int getTrackCount(int trackType) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(trackType), this, XavEditTimeline.class, 57579);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // 0 for an invalid timeline looks the same as a timeline with no tracks of this type.
        if (invalidObject()) {
            return 0;
        }
        return nativeGetTrackCount(m_internalObject, trackType);
    }

    private static native int nativeGetTrackCount(long handle, int trackType);

    /**
     * get clip number
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @return clip number.
     */
    public int getClipCount(int trackType, int trackIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(trackType), new Integer(trackIndex), this, XavEditTimeline.class, 57590);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            return 0;
        }

        return nativeGetClipCount(m_internalObject, trackType, trackIndex);
    }

    private static native int nativeGetClipCount(long handle, int trackType, int trackIndex);

    /**
     * delete region in timeline
     *
     * @param startTime region start time
     * @param length    region length
     * @return true if success, false otherwise
     */
    public boolean deleteRange(final long startTime, final long length) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Long(startTime), new Long(length), this, XavEditTimeline.class, 57594);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }

        return nativeDeleteRange(m_internalObject, startTime, length);
    }

    private static native boolean nativeDeleteRange(long handle, long startTime, long length);

    /**
     * get clip by track type, track index and clip index
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @param clipIndex  clip index
     * @return XavEditClip object if success, null otherwise
     */
    public XavEditClip getClipByIndex(int trackType, int trackIndex, int clipIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Integer(trackType), new Integer(trackIndex), new Integer(clipIndex), this, XavEditTimeline.class, 57591);
        if (proxyResult.isSupported) {
            return (XavEditClip) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeGetClipByIndex(m_internalObject, trackType, trackIndex, clipIndex);
    }

    private static native XavEditClip nativeGetClipByIndex(long handle, int trackType, int trackIndex, int clipIndex);

    /**
     * 获取指定轨道类型上指定位置的clip数量
     *
     * @param trackType 轨道类型
     * @param time      所在位置
     */
    public int getClipCountByPosition(int trackType, long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(trackType), new Long(time), this, XavEditTimeline.class, 57588);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            return 0;
        }

        return nativeGetClipCountByPosition(m_internalObject, trackType, time);
    }

    /**
     * 获取各条类型0轨道上相同位置、指定clip类型的clip列表
     * @param clipType clip类型
     * @param time 所在位置
     */
    public List<XavEditClip> getClipsByPosition(int clipType, long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(clipType), new Long(time), this, XavEditTimeline.class, 57589);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        // Only track type 0 is scanned, across every index of that type. The result is null, not
        // an empty list, when the timeline is invalid or has no type-0 tracks. An empty list means
        // tracks exist but none has a clip of clipType at time.
        final int trackCount = getTrackCount(0);
        if (trackCount <= 0) {
            return null;
        }

        final List<XavEditClip> result = new ArrayList<>();

        // Each track contributes at most one clip, the one findClipByPosition finds at time. The
        // list follows track index order.
        for (int i = 0; i < trackCount; i++) {
            XavEditClip clip = findClipByPosition(0, i, time);
            if (clip != null)  {
                if (clip.getClipType() == clipType) {
                    result.add(clip);
                }
            }
        }

        return result;
    }

    private static native int nativeGetClipCountByPosition(long handle, int trackType, long time);

    /**
     * find clip by track type, track index and time
     *
     * @param trackType  track type
     * @param trackIndex track index
     * @param time       time in timeline domain
     * @return XavEditClip object if found, null otherwise
     */
    public XavEditClip findClipByPosition(int trackType, int trackIndex, long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Integer(trackType), new Integer(trackIndex), new Long(time), this, XavEditTimeline.class, 57592);
        if (proxyResult.isSupported) {
            return (XavEditClip) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeFindClipByPosition(m_internalObject, trackType, trackIndex, time);
    }

    private static native XavEditClip nativeFindClipByPosition(long handle, int trackType, int trackIndex, long time);

    /**
     * get virtual video track of timeline
     *
     * @return XavEditTrack object if timeline is valid, null otherwise
     */
    public XavEditTrack getVirtualVideoTrack() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57582);
        if (proxyResult.isSupported) {
            return (XavEditTrack) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeGetVirtualVideoTrack(m_internalObject);
    }

    /**
     * get main track of timeline
     *
     * @return XavEditTrack object if timeline is valid, null otherwise
     */
    public XavEditTrack getMainTrack() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57581);
        if (proxyResult.isSupported) {
            return (XavEditTrack) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeGetMainTrack(m_internalObject);
    }

    private static native XavEditTrack nativeGetVirtualVideoTrack(long handle);

    private static native XavEditTrack nativeGetMainTrack(long handle);

    /**
     * get timeline current position
     *
     * @return current position; 0 if timeline is invalid
     */
    public long getCurrentPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57575);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (invalidObject()) {
            return 0L;
        }
        return nativeGetCurrentPosition(m_internalObject);
    }

    private static native long nativeGetCurrentPosition(long handle);

    /**
     * get timeline frame rate
     *
     * @return frame rate; 0 if timeline is invalid
     */
    public float getFrameRate() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57578);
        if (proxyResult.isSupported) {
            return (float) proxyResult.result;
        }
        // 0.0F for an invalid timeline, never a real rate.
        if (invalidObject()) {
            return 0.0F;
        }
        return nativeGetFrameRate(m_internalObject);
    }

    private static native float nativeGetFrameRate(long handle);

    /**
     * get video resolution of timeline
     *
     * @return Resolution object if success, null otherwise
     */
    public Resolution getVideoResolution() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57577);
        if (proxyResult.isSupported) {
            return (Resolution) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }
        // A fresh Resolution is filled in place by native code and returned only when native
        // reports success. Otherwise the result is null, so callers never receive a half-filled
        // object.
        Resolution resolution = new Resolution();
        if (!nativeGetResolution(m_internalObject, resolution)) {
            return null;
        }
        return resolution;
    }

    private static native boolean nativeGetResolution(long handle, Resolution resolution);

    /**
     * serialize timeline data to string
     *
     * @return serialized data if success, "" otherwise
     */
    public String serialize() {
        // An invalid timeline serializes to "". deserialize rejects "", so that output can never
        // be turned back into a timeline.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57634);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return "";
        }
        return nativeSerialize(m_internalObject);
    }

    /**
     * remove filter by filter object
     *
     * @param filter filter
     * @return true if success, false otherwise
     */
    public boolean removeFilter(boolean isVideo, XavEditFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Boolean(isVideo), filter, this, XavEditTimeline.class, 57623);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        final int index = getIndexByFilter(filter);
        if (index < 0) {
            XHSLog.errorAppLog(TAG, "Get project filter object is failed!");
            return false;
        }

        return removeFilter(isVideo, index);
    }

    /**
     * get specified filter by index
     *
     * @param index filter index
     * @return XavEditFilter object if success, null otherwise
     */
    public XavEditFilter getFilterByIndex(boolean isVideo, int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Boolean(isVideo), new Integer(index), this, XavEditTimeline.class, 57627);
        if (proxyResult.isSupported) {
            return (XavEditFilter) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return null;
        }
        return nativeGetFilterByIndex(m_internalObject, isVideo, index);
    }

    /**
     * get timeline filter number
     *
     * @return filter number
     */
    public int getFilterCount(boolean isVideo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Boolean(isVideo), this, XavEditTimeline.class, 57631);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return 0;
        }
        return nativeGetFilterCount(m_internalObject, isVideo);
    }

    /**
     * get filter index by filter object
     *
     * @param filter filter object
     * @return filter index if found, -1 otherwise
     */
    public int getIndexByFilter(XavEditFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(filter, this, XavEditTimeline.class, 57629);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return -1;
        }
        return nativeGetIndexByFilter(m_internalObject, filter);
    }

    /**
     * clear all filter
     *
     * @return true if success, false otherwise
     */
    public boolean clearFilters(boolean isVideo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Boolean(isVideo), this, XavEditTimeline.class, 57625);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return false;
        }
        return nativeClearFilters(m_internalObject, isVideo);
    }

    /**
     * remove filter by index
     *
     * @return true if success, false otherwise
     */
    public boolean removeFilter(boolean isVideo, int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Boolean(isVideo), new Integer(index), this, XavEditTimeline.class, 57622);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return false;
        }
        return nativeRemoveFilter(m_internalObject, isVideo, index);
    }

    /**
     * add filter to timeline
     *
     * @param fxId filter id
     * @return XavEditFilter object if success, null otherwise
     */
    public XavEditFilter addFilter(final String fxId) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(fxId, this, XavEditTimeline.class, 57618);
        if (proxyResult.isSupported) {
            return (XavEditFilter) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return null;
        }
        // A null from createFilter is logged and returned as null before native code is touched.
        XavEditFilter filter = XavEditFilter.createFilter(fxId);
        if (filter == null) {
            XHSLog.errorAppLog(TAG, "Create filter failed");
            return null;
        }

        // If attaching fails, the newly created filter is destroyed before returning null, so its
        // native object is not left behind.
        if (!nativeAddFilter(m_internalObject, filter)) {
            XHSLog.errorAppLog(TAG, "Add filter '" + fxId + "' is failed!");
            filter.destroy();
            return null;
        }
        return filter;
    }

    public XavEditFilter insertFilter(final int index, final String fxId) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(index), fxId, this, XavEditTimeline.class, 57619);
        if (proxyResult.isSupported) {
            return (XavEditFilter) proxyResult.result;
        }
        if (invalidObject()) {
            return null;
        }

        // fxId must be non-null, since isEmpty() throws NullPointerException on null.
        if (fxId.isEmpty()) {
            return null;
        }

        // A null from createFilter fails without reaching native code. On failure, any created
        // filter is destroyed and null is returned.
        XavEditFilter filter = XavEditFilter.createFilter(fxId);
        boolean bRes = filter != null && nativeInsertFilter(m_internalObject, index, filter);
        if (!bRes) {
            XHSLog.errorAppLog("Filter", "Modify filter '" + fxId + "' is failed!");
            if (filter != null) {
                filter.destroy();
                filter = null;
            }
            return filter;
        }

        return filter;
    }

    public XavEditFilter modifyFilter(final int index, final String fxId) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(index), fxId, this, XavEditTimeline.class, 57621);
        if (proxyResult.isSupported) {
            return (XavEditFilter) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return null;
        }
        // fxId must be non-null, since isEmpty() throws NullPointerException on null.
        if (fxId.isEmpty()) {
            XHSLog.errorAppLog(TAG, "fxId is empty");
            return null;
        }
        XavEditFilter filter = XavEditFilter.createFilter(fxId);
        if (filter == null) {
            XHSLog.errorAppLog(TAG, "Create filter failed");
            return null;
        }
        if (!nativeModifyFilter(m_internalObject, index, filter)) {
            XHSLog.errorAppLog(TAG, "Modify filter '" + fxId + "' is failed");
            filter.destroy();
            return null;
        }
        return filter;
    }

    /**
     * print timeline structure for debug
     *
     * @param sampleIndex sample index, for debug
     * @return true if success, false otherwise
     */
    public boolean dump(long sampleIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Long(sampleIndex), this, XavEditTimeline.class, 57638);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return false;
        }

        return nativeDump(m_internalObject, sampleIndex);
    }

    private native boolean nativeDump(long handle, long sampleIndex);

    /**
     * get timeline property
     *
     * @param clipType     clip type
     * @param propertyName property name
     * @return property value
     */
    public String getProperty(String clipType, String propertyName, int mode) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(clipType, propertyName, new Integer(mode), this, XavEditTimeline.class, 57640);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return null;
        }
        // A single name is wrapped in a one-element array and read back from the returned map. A
        // name the native side leaves out yields null, as does an invalid timeline or a null map.
        // mode is passed through unchanged.
        Map<String, String> resultMap = getProperties(clipType, new String[]{propertyName}, mode);
        if (resultMap == null) {
            return null;
        }

        return resultMap.get(propertyName);
    }

    /**
     * get timeline properties
     *
     * @param clipType      clip type
     * @param propertyNames property names
     * @return property values
     */
    public Map<String, String> getProperties(String clipType, String[] propertyNames, int mode) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(clipType, propertyNames, new Integer(mode), this, XavEditTimeline.class, 57642);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return null;
        }
        return nativeGetProperties(m_internalObject, clipType, propertyNames, mode);
    }

    private native Map<String, String> nativeGetProperties(long handle, String clipType, String[] propertyNames, int mode);

    /**
     * 添加主体保护
     */
    public boolean addMainPartProtect(String key, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, value, this, XavEditTimeline.class, 57643);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeAddMainPartProtect(m_internalObject, key, value);
    }

    private native boolean nativeAddMainPartProtect(long handle, String key, String value);

    public boolean removeMainPartProtect(String key, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(key, value, this, XavEditTimeline.class, 57644);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeRemoveMainPartProtect(m_internalObject, key, value);
    }

    private native boolean nativeRemoveMainPartProtect(long handle, String key, String value);

    public boolean clearMainPartProtect(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(key, this, XavEditTimeline.class, 57646);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            return false;
        }
        return nativeClearMainPartProtect(m_internalObject, key);
    }

    private native boolean nativeClearMainPartProtect(long handle, String key);


    /**
     * un operative effect
     *
     * @param sampleIndex time sample index
     * @param isVideo     whether video effect
     * @return true if success, false otherwise
     */
    public boolean inoperativeEffect(long sampleIndex, boolean isVideo) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Long(sampleIndex), new Boolean(isVideo), this, XavEditTimeline.class, 57635);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return false;
        }
        return nativeInoperativeEffect(m_internalObject, sampleIndex, isVideo);
    }

    private native boolean nativeInoperativeEffect(long handle, long sampleIndex, boolean isVideo);

    /**
     * compare timeline to another timeline
     *
     * @param cmpTimeline another timeline
     * @return true if equals, false otherwise
     */
    public boolean isEqual(XavEditTimeline cmpTimeline) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(cmpTimeline, this, XavEditTimeline.class, 57636);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // cmpTimeline must be non-null. If either side is invalid the result is false, so two
        // invalid timelines never compare equal.
        if (invalidObject() || cmpTimeline.invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return false;
        }

        return nativeIsEqual(m_internalObject, cmpTimeline.getInternalObject());
    }

    private native boolean nativeIsEqual(long handle, long cmpTimeline);

    /**
     * generate timeline description
     *
     * @return timeline description
     */
    public String describe() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57633);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return "";
        }
        return nativeDescribe(m_internalObject);
    }

    private native String nativeDescribe(long handle);

    /**
     * apply theme with time mode 0
     *
     * @param themePath theme file path
     * @return result code of native apply
     */
    public int applyTheme(final String themePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(themePath, this, XavEditTimeline.class, 57610);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // This overload applies the theme with no configs (null) and time mode 0.
        return nativeApplyTheme(m_internalObject, themePath, null, 0);
    }

    /**
     * apply theme with time mode 0
     *
     * @param themePath theme file path
     * @return result code of native apply
     */
    public int applyTheme(final String themePath, XavThemeDef.XavThemeConfigs configs) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(themePath, configs, this, XavEditTimeline.class, 57612);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // This overload applies the given configs with time mode 0.
        return nativeApplyTheme(m_internalObject, themePath, configs, 0);
    }

    /**
     * apply MV
     *
     * @param themePath MV file path
     * @return true if success, false otherwise
     */
    public boolean applyMV(final String themePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(themePath, this, XavEditTimeline.class, 57616);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Forwards the path unchanged and returns a boolean, unlike the int result code of
        // applyTheme.
        return nativeApplyMV(m_internalObject, themePath);
    }

    /**
     * apply theme with specified time mode
     *
     * @param themePath theme file path
     * @return result code of native apply
     */
    public int applyTheme(final String themePath, int timeMode) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(themePath, new Integer(timeMode), this, XavEditTimeline.class, 57613);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // This overload applies the theme with no configs and the given timeMode.
        return nativeApplyTheme(m_internalObject, themePath, null, timeMode);
    }

    /**
     * apply theme with configs and specified time mode
     *
     * @param themePath theme file path
     * @return result code of native apply
     */
    public int applyTheme(final String themePath, XavThemeDef.XavThemeConfigs configs, int timeMode) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(themePath, configs, new Integer(timeMode), this, XavEditTimeline.class, 57615);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return nativeApplyTheme(m_internalObject, themePath, configs, timeMode);
    }

    /**
     * get theme config
     *
     * @param themePath theme file path
     * @return theme clips action if success, null otherwise
     */
    public XavThemeDef.XavThemeClipsAction getThemeConfig(final String themePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(themePath, this, XavEditTimeline.class, 57607);
        if (proxyResult.isSupported) {
            return (XavThemeDef.XavThemeClipsAction) proxyResult.result;
        }
        // themePath must be non-null, since isEmpty() throws on null. An empty path returns null
        // without a native call.
        if (themePath.isEmpty()) {
            return null;
        }
        return nativeGetThemeConfig(m_internalObject, themePath);
    }

    public XavThemeDef.XavThemeTimeRanges getThemeClipsRange() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavEditTimeline.class, 57608);
        if (proxyResult.isSupported) {
            return (XavThemeDef.XavThemeTimeRanges) proxyResult.result;
        }
        return nativeGetThemeClipsRange(m_internalObject);
    }

    public void setTimeAdapt(boolean enable) {
        if (PatchProxy.proxyVoid1Para(new Boolean(enable), this, XavEditTimeline.class, 57609)) {
            return;
        }
        nativeSetTimeAdapt(m_internalObject, enable);
    }

    /**
     * check theme
     *
     * @param themePath theme file path
     * @return result code of native check
     */
    public int themePathCheck(final String themePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(themePath, this, XavEditTimeline.class, 57617);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // The check is always made with null configs.
        return nativeThemePathCheck(m_internalObject, themePath, null);
    }

    /**
     * apply theme
     *
     * @param themePath theme file path
     * @param timeMode  specify time mode
     * @return result code
     */
    private native int nativeApplyTheme(long handle, String themePath, XavThemeDef.XavThemeConfigs configs, int timeMode);

    /**
     * apply MV
     *
     * @param themePath MV file path
     * @return true if success, false otherwise
     */
    private native boolean nativeApplyMV(long handle, String themePath);

    /**
     * get theme config describe
     *
     * @param handle    timeline handle
     * @param themePath theme file path
     * @return theme clips action
     */
    private native XavThemeDef.XavThemeClipsAction nativeGetThemeConfig(long handle, String themePath);

    private native XavThemeDef.XavThemeTimeRanges nativeGetThemeClipsRange(long handle);

    private native void nativeSetTimeAdapt(long handle, boolean enable);

    /**
     * check theme path
     *
     * @param handle    timeline handle
     * @param themePath theme file path
     * @param configs   theme configs
     * @return result code
     */
    private native int nativeThemePathCheck(long handle, String themePath, XavThemeDef.XavThemeConfigs configs);

    /**
     * get number of video sticker filters at the given time
     *
     * @param millsecond 时间点
     * @return filter count; -1 if timeline is invalid
     */
    public int getVideoStickerFilterCount(long millsecond) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Long(millsecond), this, XavEditTimeline.class, 57632);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // -1 marks an invalid timeline and is distinct from a real count of 0.
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "XavEditTimeline invalid");
            return -1;
        }
        return nativeGetVideoStickerFilterCount(m_internalObject, millsecond);
    }

    private native int nativeGetVideoStickerFilterCount(long handle, long millsecond);

    private native XavEditFilter nativeGetFilterByIndex(long handle, boolean isVideo, int index);

    private native int nativeGetFilterCount(long handle, boolean isVideo);

    private native int nativeGetIndexByFilter(long handle, XavEditFilter filter);

    private native boolean nativeClearFilters(long handle, boolean isVideo);

    private native boolean nativeRemoveFilter(long handle, boolean isVideo, int index);

    /**
     * add filter to timeline
     *
     * @param filter filter object
     * @return true if success, false otherwise
     */
    private native boolean nativeAddFilter(long handle, XavEditFilter filter);

    private native boolean nativeModifyFilter(long handle, int index, XavEditFilter filter);

    private native boolean nativeInsertFilter(long handle, int index, XavEditFilter filter);

    private native String nativeSerialize(long handle);

    private static native void nativeDestroy(long handle);

    private native long nativeGetActualDuration(long handle);

    /**
     * Plain holder for the width and height written by nativeGetResolution. The public fields
     * carry no validation.
     */
    public static class Resolution {
        public int width;
        public int height;
    }
}
