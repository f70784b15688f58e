/*
 * Drives a platform MediaCodec video encoder that takes its frames from an input Surface and runs
 * in asynchronous mode, with callbacks delivered on its own HandlerThread. One of three setup
 * paths configures and starts it: configure builds an AVC format from explicit arguments,
 * configure2 uses a config fetched from native code, and configureDolbyEncoder sets up Dolby
 * Vision. The caller draws into getInputSurface. The output callback copies each encoded buffer
 * into a list guarded by m_lock, keeps codec-config bytes separately and notifies the native
 * listener; the caller then drains with dequeueOutputBuffer and getSpsPpsBuffer. A run ends with
 * signalEndOfInputStream and release, and most methods first let PatchProxy handle the call,
 * returning its result when isSupported is set.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class XavTextureEncoder {

    private static final String TAG = "XavTextureEncoder";

    private static final String MIME_TYPE = "video/avc";

    /**
     * Guards the codec reference, the frame list, the codec-config bytes and the error code. These
     * are shared between the handler thread that runs the codec callbacks and the callers of
     * dequeueOutputBuffer, getSpsPpsBuffer, release and signalEndOfInputStream.
     */
    private final Object m_lock = new Object();
    /**
     * Guards only m_nativeListener. The output callback takes it while already holding m_lock, so
     * the lock order is m_lock first, then this one; setNativeListener takes this lock alone.
     */
    private final Object m_nativeListenerLock = new Object();

    private MediaCodec                    m_mediaCodec;
    private Surface                       m_inputSurface;
    /**
     * Built fresh by createMediaCodecCallback on each setup path and registered with setCallback
     * before start, which puts the codec into asynchronous mode.
     */
    public  MediaCodec.Callback           m_mediaCodecCallback;
    private HandlerThread                 m_handlerThread;
    private Handler                       m_handler;
    /**
     * Encoded frames waiting to be drained. The list is created only after the codec has started,
     * so it stays null until a configure method succeeds, and cleanupResources sets it back to
     * null.
     */
    private List<EncodedFrame>            m_encodedFrames;

    /**
     * Latest output buffer flagged BUFFER_FLAG_CODEC_CONFIG, kept apart from the frames; a later
     * config buffer replaces it.
     */
    private byte[]                        m_spsPpsBuffer;

    /**
     * Stays 0 until a failure, then holds one of the two error constants below; nothing resets it.
     */
    private int                           m_errorCode;

    /**
     * Raised by configure when detection yields a profile above 1, and by createMediaFormat for
     * AVC with profile value 8 and B-frames. Cleared by configure when detection fails or its
     * fallback runs.
     */
    private boolean                       m_supportMainOrHighProfile;

    private final int MEDIACODEC_ERROR_DEQUEUE_OUTPUT_BUFFER            = 1;
    private final int MEDIACODEC_ERROR_SIGNAL_END_OF_INPUT_STREAM       = 2;



    /**
     * Opaque handle passed back to nativeOnOutputBufferAvailable. A value of 0 turns notification
     * off, because the callback calls native code only when the handle is nonzero.
     */
    public  long                          m_nativeListener;

    /**
     * Status codes that configure hands to DetectProfileInfoReport. They mean, in order: detection
     * failed and the defaults were used; configuring with the detected values failed and the
     * caller's values were used; or the detected values were accepted.
     */
    public static class ProfileInfo {

        public static final int DETECT_PROFILE_FAILED = 0;
        public static final int CONFIGURE_PROFILE_FAILED = 1;
        public static final int CONFIGURE_PROFILE_SUCCESS = 2;

    }

    /**
     * One encoded unit copied out of a codec output buffer, together with the timestamp and
     * MediaCodec buffer flags from its BufferInfo, so the data stays valid after the buffer goes
     * back to the codec.
     */
    public static class EncodedFrame {
        private final byte[] data;        // Encoded data
        private final long presentationTimeUs;
        private final int flags;

        public EncodedFrame(byte[] data, long presentationTimeUs, int flags) {
            this.data = data;
            this.presentationTimeUs = presentationTimeUs;
            this.flags = flags;
        }
    }

    /**
     * Tears down what configureAndStartMediaCodec built. It releases the codec without stopping
     * it, releases the surface, drops the frame list and config bytes, and quits the handler
     * thread. Every field ends up null, so the next attempt starts from scratch.
     */
    private void cleanupResources() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureEncoder.class, 60900)) {
            return;
        }
        if (m_mediaCodec != null) {
            m_mediaCodec.release();
            m_mediaCodec = null;
        }
        if (m_inputSurface != null) {
            m_inputSurface.release();
        }
        m_inputSurface = null;
        m_encodedFrames = null;
        m_spsPpsBuffer = null;

        if (m_handlerThread != null) {
            m_handlerThread.quitSafely();
            m_handlerThread = null;
        }
    }

    /**
     * Works on the codec already held in m_mediaCodec and keeps the order MediaCodec needs: the
     * input surface can only be created after configure and before start, and setCallback must
     * come before start. Any exception tears everything down through cleanupResources and leaves
     * m_mediaCodec null, so a retry needs a newly created codec.
     */
    private boolean configureAndStartMediaCodec(MediaFormat mediaFormat) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(mediaFormat, this, XavTextureEncoder.class, 60899);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        try {
            m_mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            m_inputSurface = m_mediaCodec.createInputSurface();
            createMediaCodecCallback();
            m_handlerThread = new HandlerThread("EncoderHandlerThread");
            m_handlerThread.start();
            m_handler = new Handler(m_handlerThread.getLooper());
            m_mediaCodec.setCallback(m_mediaCodecCallback, m_handler);
            m_mediaCodec.start();
            m_encodedFrames = new ArrayList<>();
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to configure MediaCodec", e);
            cleanupResources();
            return false;
        }
        return true;
    }

    private MediaCodec createMediaCodec(MediaFormatConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(config, this, XavTextureEncoder.class, 60895);
        if (proxyResult.isSupported) {
            return (MediaCodec)proxyResult.result;
        }
        MediaCodec mediaCode = null;
        try {
            // An empty name, or a name the device cannot create, selects the encoder by MIME
            // type. Any other exception yields null, which callers treat as failure.
            if (!config.codecName.isEmpty()) {
                try {
                    mediaCode = MediaCodec.createByCodecName(config.codecName);
                } catch (Exception e) {
                    mediaCode = null;
                }
                if (mediaCode == null) {
                    XHSLog.errorAppLog(TAG, "Create MediaCodec by codecName failed" + config.codecName);
                    XHSLog.errorAppLog(TAG, "Creating MediaCodec by mimeType: " + config.mimeType);
                    mediaCode = MediaCodec.createEncoderByType(config.mimeType);
                }
            } else {
                XHSLog.errorAppLog(TAG, "Creating MediaCodec by mimeType: " + config.mimeType);
                mediaCode = MediaCodec.createEncoderByType(config.mimeType);
            }
        } catch (Exception e) {
            mediaCode = null;
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to create MediaCodec", e);
        }
        return mediaCode;
    }

    /**
     * Turns the native-supplied config into a MediaFormat for a surface-fed encoder. Color
     * standard and transfer are set only when non-negative, so -1 leaves them to the encoder; on
     * API 24 and later the color range is always limited. The operating-rate key is added only
     * while tryUseEncoderOpt is true, and configure2's retry switches that off.
     */
    private MediaFormat createMediaFormat(MediaFormatConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(config, this, XavTextureEncoder.class, 60897);
        if (proxyResult.isSupported) {
            return (MediaFormat)proxyResult.result;
        }
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        format.setFloat(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        int encodeQuality = config.constantQuality;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (config.colorStandard >= 0) {
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, config.colorStandard);
            }
            if (config.colorTransfer >= 0) {
                format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, config.colorTransfer);
            }
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        }
        // This only raises the flag: AVC with profile value 8 and at least one B-frame sets it
        // true, and nothing in this method sets it back to false.
        if (config.mimeType.equals(MIME_TYPE) && config.profile == 8 && config.bFrames > 0) {
            m_supportMainOrHighProfile = true;
        }
        format.setInteger(MediaFormat.KEY_PROFILE, config.profile);
        format.setInteger(MediaFormat.KEY_LEVEL, config.level);
        // On API 29 and later bFrames is passed as given, including 0; below that the key is not
        // set at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, config.bFrames);
            XHSLog.debugAppLog(TAG, "set B frame max number");
        }
        if (config.tryUseEncoderOpt) {
            format.setInteger(MediaFormat.KEY_OPERATING_RATE, config.operatingRate);
        }
        return format;
    }

    /**
     * Encoder settings produced by nativeGetMediaFormatConfig and read by configure2 and
     * configureDolbyEncoder. The fields are private but the enclosing class reads them directly,
     * and configure2 rewrites tryUseEncoderOpt before its retry.
     */
    public static class MediaFormatConfig {
        private String mimeType;
        private String codecName;
        private int width;
        private int height;
        private int bitRate;
        private float frameRate;
        private int iFrameInterval;
        private int profile;
        private int level;
        private int bFrames;
        private int colorStandard;
        private int colorTransfer;
        private int constantQuality;
        private boolean tryUseEncoderOpt;
        private int operatingRate;

        public MediaFormatConfig(
            String mimeType, String codecName,
            int width, int height,
            int bitRate, float frameRate,
            int iFrameInterval,
            int profile, int level, int bFrames,
            int colorStandard, int colorTransfer,
            int constantQuality,
            boolean tryUseEncoderOpt, int operatingRate) {
            this.mimeType = mimeType;
            this.codecName = codecName;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.iFrameInterval = iFrameInterval;
            this.profile = profile;
            this.level = level;
            this.bFrames = bFrames;
            this.colorStandard = colorStandard;
            this.colorTransfer = colorTransfer;
            this.constantQuality = constantQuality;
            this.tryUseEncoderOpt = tryUseEncoderOpt;
            this.operatingRate = operatingRate;
        }
    }

    /**
     * Starts with no codec, so nothing is usable until one of the configure methods returns true.
     * The listener handle may be 0 here and set later with setNativeListener.
     */
    public XavTextureEncoder(long nativeListener) {
        m_mediaCodec = null;
        m_inputSurface = null;
        m_mediaCodecCallback = null;
        m_handlerThread = null;
        m_handler = null;
        m_encodedFrames = null;
        m_spsPpsBuffer = null;
        m_errorCode = 0;
        // 主要和高级profile支持标志
        m_supportMainOrHighProfile = false;
        m_nativeListener = nativeListener;
    }

    private static native void nativeDetectProfileInfoReport(int code, String report_info);
    /**
     * Each of these wrappers forwards to its static native counterpart unless PatchProxy handles
     * the call.
     */
    private void DetectProfileInfoReport(int code, String report_info) {
        if (PatchProxy.proxyVoid2Para(code, report_info, this, XavTextureEncoder.class, 60905)) {
            return;
        }
        nativeDetectProfileInfoReport(code, report_info);
    }

    private static native boolean nativeGetSupportHighProfileExperiment();
    /**
     * Decides whether configure probes the encoder's profile list. configure asks twice: once
     * before detection and once when deciding on B-frames.
     */
    private boolean GetSupportHighProfileExperiment() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60907);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        return nativeGetSupportHighProfileExperiment();
    }

    private static native boolean nativeGetSetDtsExperiment();
    /**
     * configure needs this switch and the high-profile switch both on before it sets a B-frame
     * limit.
     */
    private boolean GetSetDtsExperiment() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60908);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        return nativeGetSetDtsExperiment();
    }

    private static native void nativeReportConfigCodecInfo(String mime_type, String codec_name, int status);
    /**
     * configure2 calls this with status 0, and only after its retry without the operating rate has
     * succeeded.
     */
    private void ReportConfigCodecInfo(String mime_type, String codec_name, int status) {
        if (PatchProxy.proxyVoid3Para(mime_type, codec_name, status, this, XavTextureEncoder.class, 60911)) {
            return;
        }
        nativeReportConfigCodecInfo(mime_type, codec_name, status);
    }

    private static native MediaFormatConfig nativeGetMediaFormatConfig();
    /**
     * Supplies the config for configure2 and configureDolbyEncoder. Both read its fields straight
     * away, so a null result raises an exception that lands in their catch blocks and yields
     * false.
     */
    private MediaFormatConfig GetMediaFormatConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60910);
        if (proxyResult.isSupported) {
            return (MediaFormatConfig)proxyResult.result;
        }
        return nativeGetMediaFormatConfig();
    }

    /**
     * Returns (-1,-1) when the codec info, its AVC capabilities or its profile list is missing,
     * and configure treats either -1 as a failed detection. If every entry is a constrained
     * variant, the loop keeps its starting values and the result is (0,0), not -1.
     */
    public static Pair<Integer, Integer> detectProfileLevels(MediaCodecInfo mediaCodecInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(mediaCodecInfo, null, XavTextureEncoder.class, 60892);
        if (proxyResult.isSupported) {
            return (Pair<Integer, Integer>)proxyResult.result;
        }
        // 返回的 int 必须进行初始化, -1 表示未检测到
        Pair<Integer, Integer> maxProfileLevel = new Pair<>(-1, -1);

        // 判断是否找到合适的编码器
        if (mediaCodecInfo == null) {
            XHSLog.errorAppLog(TAG, "No suitable codec found.");
            return maxProfileLevel;
        }

        // 获取编码器能力
        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(MIME_TYPE);
        if (capabilities == null) {
            XHSLog.errorAppLog(TAG, "No capabilities found for " + MIME_TYPE);
            return maxProfileLevel;
        }

        // 获取支持的 Profile 和 Level
        MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
        if (profileLevels == null || profileLevels.length == 0) {
            XHSLog.errorAppLog(TAG, "No valid profile levels found.");
            return maxProfileLevel;
        }

        // 遍历 Profile 和 Level，筛选出最大组合
        int maxProfile = 0;
        int maxLevel = 0;

        // Keeps the largest profile constant, skipping the constrained variants, and the highest
        // level listed for it. For entries (1,512), (8,1024), (8,2048) the result is (8,2048).
        // Profile constants are bit flags, so "largest" means the highest flag value, not a
        // quality ranking.
        for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline
                    || profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh) {
                continue;
            }
            if (profileLevel.profile > maxProfile
                    || (profileLevel.profile == maxProfile && profileLevel.level > maxLevel)) {
                maxProfile = profileLevel.profile;
                maxLevel = profileLevel.level;
            }
        }

        // 返回结果
        XHSLog.errorAppLog(TAG, "Detect ProfileLevels for texture encode res, profile" + maxProfile + "level" + maxLevel);
        return new Pair<>(maxProfile, maxLevel);
    }


    private void createMediaCodecCallback() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureEncoder.class, 60894)) {
            return;
        }
        m_mediaCodecCallback = new MediaCodec.Callback() {
            // Frames enter through the input surface, so the codec never hands out input buffers
            // for the caller to fill.
            @Override
            public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                // not to use
            }

            @Override
            public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                if (PatchProxy.proxyVoid3Para(codec, index, info, this, getClass(), 60794)) {
                    return;
                }
                // The lock is held for the whole buffer, so release, which nulls m_mediaCodec
                // under the same lock, cannot free the codec mid-copy. After release, the null
                // check drops late buffers without touching the codec.
                synchronized (m_lock) {
                    if (m_mediaCodec == null) {
                        return;
                    }
                    try {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        if (outputBuffer != null) {
                            if (info != null && ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)) {
                                // Copies info.size bytes starting at the buffer's current
                                // position.
                                m_spsPpsBuffer = new byte[info.size];
                                outputBuffer.get(m_spsPpsBuffer);
                            } else {
                                // A zero-size buffer, such as one that carries only the
                                // end-of-stream flag, still becomes a frame with an empty array,
                                // so the draining side can see its flags.
                                byte[] buffer = new byte[info.size];
                                outputBuffer.get(buffer);
                                EncodedFrame frame = new EncodedFrame(buffer, info.presentationTimeUs, info.flags);
                                m_encodedFrames.add(frame);
                                // The native listener is notified once per frame while m_lock is
                                // still held. Native code that calls dequeueOutputBuffer from
                                // inside this call, on this thread, re-enters a monitor it already
                                // owns, which Java allows.
                                synchronized (m_nativeListenerLock) {
                                    if (m_nativeListener != 0) {
                                        nativeOnOutputBufferAvailable(m_nativeListener);
                                    }
                                }
                            }
                        }
                        // Passing false hands the buffer back without rendering it. This line is
                        // also reached when getOutputBuffer returned null, so that index is handed
                        // back too.
                        codec.releaseOutputBuffer(index, false);
                    } catch (Exception e) {
                        m_errorCode = MEDIACODEC_ERROR_DEQUEUE_OUTPUT_BUFFER;
                        XHSLog.errorAppLogWithThrowable(TAG, "Failed to dequeue output buffer", e);
                    }
                }
            }

            @Override
            public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                if (PatchProxy.proxyVoid2Para(codec, e, this, getClass(), 60796)) {
                    return;
                }
                synchronized (m_lock) {
                    // A codec error records the same code, 1, as a failed copy, so getErrorCode
                    // cannot tell the two apart.
                    m_errorCode = MEDIACODEC_ERROR_DEQUEUE_OUTPUT_BUFFER;
                }
                XHSLog.errorAppLogWithThrowable(TAG, "MediaCodec error occurred", e);
            }

            @Override
            public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            }
        };
    }

    /**
     * True unless the manufacturer or the model equals the listed string, compared ignoring case.
     * configure skips the color standard and range keys when this is false.
     */
    private static boolean needSetColorStandardAndRange() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XavTextureEncoder.class, 60859);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        return !(Build.MANUFACTURER.equalsIgnoreCase("Huawei")) && !(Build.MODEL.equalsIgnoreCase("Huawei"));
    }

    /**
     * Scans the platform codec list in its own order and returns the first encoder that lists the
     * MIME type, compared ignoring case, or null. configure uses the result only to confirm an
     * encoder exists and to read its profile levels, then creates the codec by type.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(mimeType, null, XavTextureEncoder.class, 60854);
        if (proxyResult.isSupported) {
            return (MediaCodecInfo)proxyResult.result;
        }
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String s : types) {
                if (s.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * With the high-profile switch on, uses the highest profile and level the encoder lists;
     * otherwise, or when detection yields -1, it uses the defaults 1 and 512. If configuring with
     * those values throws, it releases the codec and retries once with the caller's profile and
     * level. An exception in that retry or anywhere else releases everything and returns false.
     */
    @SuppressLint("WrongConstant")
    public boolean configure(int width, int height, int bitRate, float frameRate, int iFrameInterval,
        int profile, int level, int constantQuality) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width, height, bitRate, frameRate, iFrameInterval, profile, level, constantQuality}, this, XavTextureEncoder.class, 60879);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        try {
            MediaCodecInfo selectedCodec = selectCodec(MIME_TYPE);
            if (selectedCodec == null) {
                throw new RuntimeException("No suitable codec found");
            }
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            if (needSetColorStandardAndRange() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT709);
                format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            }

            int encode_profile = 1;
            int encode_level = 512;
            if (GetSupportHighProfileExperiment()) {
                Pair<Integer, Integer> maxProfileLevel = detectProfileLevels(selectedCodec);
                encode_profile = maxProfileLevel.first;
                encode_level = maxProfileLevel.second;
                if (encode_profile == -1 || encode_level == -1) {
                    DetectProfileInfoReport(ProfileInfo.DETECT_PROFILE_FAILED, "texture encode detect profile failed.");
                    encode_profile = 1;
                    encode_level = 512;
                    m_supportMainOrHighProfile = false;
                } if (encode_profile > 1) {
                    m_supportMainOrHighProfile = true;
                }
            }
            XHSLog.errorAppLog(TAG, "profile =" + encode_profile + ", level = " + encode_level);
            m_mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            try {
                int sdkVersion = Build.VERSION.SDK_INT;
                format.setInteger(MediaFormat.KEY_PROFILE, encode_profile);
                format.setInteger(MediaFormat.KEY_LEVEL, encode_level);
                // The limit of two B-frames needs all four conditions: both native switches, a
                // detected profile above 1, and API 29 or later.
                if (GetSupportHighProfileExperiment() && GetSetDtsExperiment() && m_supportMainOrHighProfile && sdkVersion >= Build.VERSION_CODES.Q) {
                    format.setInteger(MediaFormat.KEY_MAX_B_FRAMES, 2);
                    XHSLog.debugAppLog(TAG, "set B frame max number");
                }
                m_mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                m_inputSurface = m_mediaCodec.createInputSurface();
                DetectProfileInfoReport(ProfileInfo.CONFIGURE_PROFILE_SUCCESS, "profile = " + String.valueOf(encode_profile) + "," + "level = " + String.valueOf(encode_level));
            } catch (Exception e) {
                // The format still holds the bit rate, color and B-frame keys set above; only
                // profile and level change for the retry. If the retry throws, the outer catch
                // tears everything down.
                m_supportMainOrHighProfile = false;
                m_mediaCodec.release();
                m_mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                format.setInteger(MediaFormat.KEY_PROFILE, profile);
                format.setInteger(MediaFormat.KEY_LEVEL, level);
                m_mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                m_inputSurface = m_mediaCodec.createInputSurface();
                DetectProfileInfoReport(ProfileInfo.CONFIGURE_PROFILE_FAILED, "texture encode configure profile failed.");
            }

            createMediaCodecCallback();
            m_handlerThread = new HandlerThread("EncoderHandlerThread");
            m_handlerThread.start();
            m_handler = new Handler(m_handlerThread.getLooper());
            m_mediaCodec.setCallback(m_mediaCodecCallback, m_handler);
            m_mediaCodec.start();
            m_encodedFrames = new ArrayList<>();
            return true;
        } catch (Exception e) {
            // Performs the same teardown as cleanupResources, written out in place.
            if (m_mediaCodec != null) {
                m_mediaCodec.release();
            }
            m_mediaCodec = null;
            if (m_inputSurface != null) {
                m_inputSurface.release();
            }
            m_inputSurface = null;
            m_encodedFrames = null;
            m_spsPpsBuffer = null;
            if (m_handlerThread != null) {
                m_handlerThread.quitSafely();
                m_handlerThread = null;
            }
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to configure encoder", e);
        }
        return false;
    }

    @RequiresApi
    public boolean configureDolbyEncoder() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60888);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        try {

            MediaFormatConfig config = GetMediaFormatConfig();
            XHSLog.errorAppLog(TAG, "mimeType = " + config.mimeType + ", codecName = " + config.codecName);
            XHSLog.errorAppLog(TAG, "width = " + config.width + ", height = " + config.height);
            XHSLog.errorAppLog(TAG, "bitRate = " + config.bitRate + ", frameRate = " +config.frameRate);
            XHSLog.errorAppLog(TAG, "profile = " + config.profile + ", level = " +config.level);
            XHSLog.errorAppLog(TAG, "iFrameInterval = " + config.iFrameInterval + ", bFrames = " + config.bFrames);
            XHSLog.errorAppLog(TAG, "colorStandard = " +config.colorStandard + ", colorTransfer = " + config.colorTransfer);
            XHSLog.errorAppLog(TAG, "tryUseEncoderOpt = " + config.tryUseEncoderOpt + ", operatingRate = " + config.operatingRate);
            XHSLog.errorAppLog(TAG, "coloStandard = " + config.colorStandard + " colorTransfer = " + config.colorTransfer);


            MediaFormat format = new MediaFormat();
            // The float rate is truncated before use. For example, 29.97 becomes 29, which gives
            // the Fhd30 level for a 1920 frame and a frame-rate key of 30 through
            // getDolbyVisionFrameRate.
            int finalFrameRate = (int)config.frameRate;
            int bitRate = config.bitRate;
            float iFrameTime = config.iFrameInterval;
            Size profileSize = new Size(config.width, config.height);
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION);
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt);

            /**Dolby Vision profile 8.4*/
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_HLG);
            format.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
            format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            /**Dolby Vision P8.4 level according to size and fps */
            int mediaFormatHlgLevel = getDolbyVisionLevel(finalFrameRate, profileSize);
            XHSLog.debugAppLog(TAG, "Dolby Vision P8.4 level = " + mediaFormatHlgLevel);
            format.setInteger(MediaFormat.KEY_LEVEL, mediaFormatHlgLevel);

            format.setInteger(MediaFormat.KEY_WIDTH, profileSize.getWidth());
            format.setInteger(MediaFormat.KEY_HEIGHT, profileSize.getHeight());
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

            format.setInteger(MediaFormat.KEY_FRAME_RATE, getDolbyVisionFrameRate(finalFrameRate));
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameTime);
            format.setInteger(MediaFormat.KEY_PRIORITY, 0);

            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            // The lookup sees the complete format, so every key has to be set before this call; a
            // null or empty name means no encoder accepts the format.
            String encoderName = codecList.findEncoderForFormat(format);

            if (encoderName != null && !encoderName.isEmpty()) {
                m_mediaCodec = MediaCodec.createByCodecName(encoderName);
                m_mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                XHSLog.debugAppLog(TAG, "configure success and encoder name " + encoderName);
            } else {
                XHSLog.debugAppLog(TAG, "configure failed and encoder name " + encoderName);
                return false;
            }

            m_inputSurface = m_mediaCodec.createInputSurface();

            createMediaCodecCallback();
            m_handlerThread = new HandlerThread("EncoderHandlerThread");
            m_handlerThread.start();
            m_handler = new Handler(m_handlerThread.getLooper());
            m_mediaCodec.setCallback(m_mediaCodecCallback, m_handler);
            m_mediaCodec.start();
            m_encodedFrames = new ArrayList<>();
            return true;
        } catch (Exception e) {
            cleanupResources();
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to configure Dolby encoder", e);
        }
        return false;
    }


    /**
     * Calculates the Dolby Vision encoding level from the frame rate and the video size.
     */
    @RequiresApi
    private int getDolbyVisionLevel(int fps, @NonNull Size size) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(fps, size, this, XavTextureEncoder.class, 60903);
        if (proxyResult.isSupported) {
            return (int)proxyResult.result;
        }
        int level;
        if (size.getHeight() == 3840 || size.getWidth() == 3840) {
            if (fps <= 24) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd24;
            } else if (fps > 24 && fps <= 30) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd30;
            } else if (fps > 30 && fps <= 48) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd48;
            } else {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd60;
            }
        } else if (size.getHeight() == 1920 || size.getWidth() == 1920) {
            if (fps <= 24) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd24;
            } else if (fps > 24 && fps <= 30) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd30;
            } else {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd60;
            }
        } else {
            level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelHd24;
        }
        XHSLog.errorAppLog(TAG, "getDolbyVisionLevel videoSize = " + size.getHeight() + " * " + size.getWidth() + " level = " + level);
        return level;
    }

    /**
     * Maps the recording fps to the closest of the supported frame rates (24, 25, 30, 48, 50, 60).
     */
    private int getDolbyVisionFrameRate(int realFrameRate) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(realFrameRate, this, XavTextureEncoder.class, 60901);
        if (proxyResult.isSupported) {
            return (int)proxyResult.result;
        }
        int minDiff = Integer.MAX_VALUE;
        int closestNumber = 0;
        int[] supportedFps = new int[]{24, 25, 30, 48, 50, 60};
        closestNumber = supportedFps[0];
        minDiff = Math.abs(realFrameRate - closestNumber);
        for (int i = 0; i < supportedFps.length; i++) {
            int currentDiff = Math.abs(realFrameRate - supportedFps[i]);
            if (currentDiff < minDiff) {
                minDiff = currentDiff;
                closestNumber = supportedFps[i];
            }
        }
        return closestNumber;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean configure2() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60891);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        try {
            MediaFormatConfig config = GetMediaFormatConfig();
            XHSLog.errorAppLog(TAG, "mimeType = " + config.mimeType + ", codecName = " + config.codecName);
            XHSLog.errorAppLog(TAG, "width = " + config.width + ", height = " + config.height);
            XHSLog.errorAppLog(TAG, "bitRate = " + config.bitRate + ", frameRate = " +config.frameRate);
            XHSLog.errorAppLog(TAG, "profile = " + config.profile + ", level = " +config.level);
            XHSLog.errorAppLog(TAG, "iFrameInterval = " + config.iFrameInterval + ", bFrames = " + config.bFrames);
            XHSLog.errorAppLog(TAG, "colorStandard = " +config.colorStandard + ", colorTransfer = " + config.colorTransfer);
            XHSLog.errorAppLog(TAG, "tryUseEncoderOpt = " + config.tryUseEncoderOpt + ", operatingRate = " + config.operatingRate);
            XHSLog.errorAppLog(TAG, "coloStandard = " + config.colorStandard + " colorTransfer = " + config.colorTransfer);
            m_mediaCodec = createMediaCodec(config);
            if (m_mediaCodec == null) {
                XHSLog.errorAppLog(TAG, "create mediaCodec failed.");
                return false;
            }

            MediaFormat mediaFormat = createMediaFormat(config);
            // 尝试配置
            boolean bConfigRet = configureAndStartMediaCodec(mediaFormat);
            if (bConfigRet == false && config.tryUseEncoderOpt == true) {
                XHSLog.errorAppLog(TAG, "config failed, remove KEY_OPERATING_RATE and try again.");
                config.tryUseEncoderOpt = false;
                m_mediaCodec = createMediaCodec(config);
                if (m_mediaCodec == null) {
                    XHSLog.errorAppLog(TAG, "create mediaCodec failed.");
                    return false;
                }
                mediaFormat = createMediaFormat(config);
                // 尝试重新配置
                bConfigRet = configureAndStartMediaCodec(mediaFormat);
                if (bConfigRet == false) {
                    XHSLog.errorAppLog(TAG, "config failed final.");
                    return false;
                } else {
                    ReportConfigCodecInfo(config.mimeType, config.codecName, 0);
                }
            }
            return bConfigRet;
        } catch (Exception e) {
            cleanupResources();
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to configure encoder (configure2)", e);
        }
        return false;
    }

    @WorkerThread
    public List<EncodedFrame> dequeueOutputBuffer() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60872);
        if (proxyResult.isSupported) {
            return (List<EncodedFrame>)proxyResult.result;
        }
        synchronized (m_lock) {
            List<EncodedFrame> encodedFramesClone = new ArrayList<>(m_encodedFrames);
            m_encodedFrames.clear();
            return encodedFramesClone;
        }
    }

    @WorkerThread
    @Nullable
    public byte[] getSpsPpsBuffer() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60874);
        if (proxyResult.isSupported) {
            return (byte[])proxyResult.result;
        }
        synchronized (m_lock) {
            return m_spsPpsBuffer;
        }
    }

    @WorkerThread
    @Nullable
    public Surface getInputSurface() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60864);
        if (proxyResult.isSupported) {
            return (Surface)proxyResult.result;
        }
        return m_inputSurface;
    }

    @WorkerThread
    public boolean getMainOrHighProfileSupported() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60878);
        if (proxyResult.isSupported) {
            return (boolean)proxyResult.result;
        }
        return m_supportMainOrHighProfile;
    }

    @WorkerThread
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureEncoder.class, 60868)) {
            return;
        }
        synchronized (m_lock) {
            try {
                if (m_mediaCodec != null) {
                    try {
                        m_mediaCodec.stop();        // must be stopped before release
                    } catch (Exception e) {
                        XHSLog.errorAppLogWithThrowable(TAG, "Failed to stop MediaCodec", e);
                    }
                    m_mediaCodec.release();
                    m_mediaCodec = null;
                }
                if (m_inputSurface != null) {
                    m_inputSurface.release();
                    m_inputSurface = null;
                }
                if (m_handlerThread != null) {
                    // quitSafely lets messages that are already due run first; any output callback
                    // among them finds m_mediaCodec null and returns.
                    m_handlerThread.quitSafely();
                    m_handlerThread = null;
                }
            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable(TAG, "Failed to release resources", e);
            }
        }
    }

    @WorkerThread
    public int getErrorCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavTextureEncoder.class, 60867);
        if (proxyResult.isSupported) {
            return (int)proxyResult.result;
        }
        return m_errorCode;
    }

    /**
     * Swaps the handle under its own lock, so a callback in progress sees either the old value or
     * the new one; passing 0 stops notifications.
     */
    public void setNativeListener(long nativeListener) {
        if (PatchProxy.proxyVoid1Para(nativeListener, this, XavTextureEncoder.class, 60863)) {
            return;
        }
        synchronized (m_nativeListenerLock) {
            m_nativeListener = nativeListener;
        }
    }

    /**
     * Called from the output callback on the handler thread, with both locks held, once for each
     * frame added.
     */
    private native void nativeOnOutputBufferAvailable(long nativeListener);

    /**
     * Ends surface input, after which the codec drains its remaining frames and marks its last
     * output with the end-of-stream flag. It does nothing when no codec is held, and a failure
     * sets code 2.
     */
    public void signalEndOfInputStream() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureEncoder.class, 60876)) {
            return;
        }
        synchronized (m_lock) {
            if (m_mediaCodec != null) {
                try {
                    m_mediaCodec.signalEndOfInputStream();
                } catch (Exception e) {
                    m_errorCode = MEDIACODEC_ERROR_SIGNAL_END_OF_INPUT_STREAM;
                    XHSLog.errorAppLogWithThrowable(TAG, "Failed to signal end of input stream", e);
                }
            }
        }
    }
}
