/*
 * Runs a surface-input MediaCodec video encoder for native code. init() gets a MediaFormatConfig
 * from native code, builds either a standard or a dolbyExport MediaFormat, and creates the
 * encoder. It then configures and starts the encoder in asynchronous mode on its own handler
 * thread and exposes the input Surface for rendering. Each encoded buffer is copied out under
 * m_lock, returned to the codec, and passed to the native muxer through the pointer from
 * setNativePtr, with codec configuration sent once as extra data ahead of the first frame. Output
 * that arrives while that pointer is 0 is dropped, and forceStop zeroes the pointer and releases
 * codec, surface and thread.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.nio.ByteBuffer;

public class XavSurfaceEncoder {
    private static final String TAG = "XavSurfaceEncoder";
    
    // Asynchronous components
    private Handler m_handler;
    /**
     * Dedicated thread whose looper, through m_handler, runs every MediaCodec callback, so output
     * handling stays off the caller's thread; a new one is started on each configure and quit in
     * cleanupResources.
     */
    private HandlerThread m_handlerThread;
    /**
     * Rebuilt on every configure attempt and dropped in cleanupResources.
     */
    private MediaCodec.Callback m_mediaCodecCallback;
    
    // Standard MediaCodec components
    private MediaCodec m_mediaCodec;
    /**
     * Created by the codec after configure; null before init succeeds and after cleanupResources,
     * which releases it.
     */
    private android.view.Surface m_inputSurface;
    
    /**
     * Guards m_mediaCodec, m_inputSurface, m_nativePtr and m_savedFormat between the public calls
     * and the handler thread that delivers codec callbacks.
     */
    private final Object m_lock = new Object();
    /**
     * Handle to the native receiver; 0 means no receiver, and native callbacks are skipped while
     * it is 0.
     */
    private long m_nativePtr = 0;
    /**
     * Keeps codec configuration from reaching the muxer more than once per session; volatile
     * because it is written on the handler thread and reset by init and cleanupResources.
     */
    private volatile boolean m_hasExtraDataSent = false;
    /**
     * Latest output format from onOutputFormatChanged, kept so its csd buffers can stand in when
     * the codec emits no CODEC_CONFIG buffer.
     */
    private MediaFormat m_savedFormat = null;
    
    // Native methods for calling C++ callbacks
    private native void nativeSendExtraData(long nativePtr, byte[] data);
    /**
     * The flags argument is 1 for a key frame and 0 otherwise, not the raw MediaCodec flag bits;
     * other flag bits are not passed on.
     */
    private native void nativeSendFrameToMuxer(long nativePtr, byte[] data, long ptsUs, int flags);
    private native void nativeOnEncodingComplete(long nativePtr);
    private native void nativeOnEncodingError(long nativePtr, int errorCode);
    /**
     * Static, so it can run before any session exists; it supplies the settings init turns into a
     * MediaFormat, and a null result makes init return false.
     */
    private static native MediaFormatConfig nativeGetMediaFormatConfig();

    /**
     * Filled by native code; the fields are public and mutable, and init clears tryUseEncoderOpt
     * on its instance before retrying.
     */
    public static class MediaFormatConfig {
        public String mimeType;
        public int width;
        public int height;
        public int bitRate;
        public float frameRate;
        public int iFrameInterval;
        public int profile;
        public int level;
        public int bFrames;
        /**
         * A negative colorStandard or colorTransfer leaves that key unset in the standard format;
         * the dolbyExport format ignores both and uses fixed BT.2020 and HLG values.
         */
        public int colorStandard;
        public int colorTransfer;
        public int constantQuality;
        /**
         * When true, operatingRate is written as KEY_OPERATING_RATE; init clears it and retries
         * once if configuring or starting the codec fails.
         */
        public boolean tryUseEncoderOpt;
        public int operatingRate;

        /**
         * Optional; a non-empty name is tried before falling back to a lookup by mimeType.
         */
        public String codecName;
        /**
         * Selects the dolbyExport format and encoder lookup instead of the standard path.
         */
        public boolean dolbyExport;

        public MediaFormatConfig(String mimeType, String codecName, int width, int height, int bitRate, float frameRate, int iFrameInterval, int profile, int level, int bFrames, int colorStandard, int colorTransfer, int constantQuality, boolean tryUseEncoderOpt, int operatingRate, boolean dolbyExport) {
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
            this.dolbyExport = dolbyExport;
        }
    }

    /**
     * Extract configuration data directly from MediaFormat when CODEC_CONFIG is not available
     */
    private void extractAndSendConfigurationData(MediaFormat format) {
        // When this PatchProxy check returns true the method returns without doing its own work;
        // the same guard opens every method here.
        if (PatchProxy.proxyVoid1Para(format, this, XavSurfaceEncoder.class, 60713)) {
            return;
        }

        try {
            ByteBuffer csd0Buffer = null;
            ByteBuffer csd1Buffer = null;
            
            // Try to extract csd-0 (SPS/VPS depending on codec)
            if (format.containsKey("csd-0")) {
                csd0Buffer = format.getByteBuffer("csd-0");
            }
            
            // Try to extract csd-1 (PPS for H.264)
            if (format.containsKey("csd-1")) {
                csd1Buffer = format.getByteBuffer("csd-1");
            }
            
            // With both keys present the buffers are concatenated csd-0 first, e.g. a 20-byte
            // csd-0 and an 8-byte csd-1 give one 28-byte array sent as a single extra-data block.
            if (csd0Buffer != null && csd1Buffer != null) {
                // H.264: combine SPS and PPS
                int spsSize = csd0Buffer.remaining();
                int ppsSize = csd1Buffer.remaining();
                int totalSize = spsSize + ppsSize;
                
                byte[] configData = new byte[totalSize];
                // Each get reads from the buffer's current position for remaining() bytes and
                // advances that position.
                csd0Buffer.get(configData, 0, spsSize);
                csd1Buffer.get(configData, spsSize, ppsSize);
                
                XHSLog.errorAppLog(TAG, "Extracted H.264 config from MediaFormat: SPS=" + spsSize + "bytes, PPS=" + ppsSize + "bytes, total=" + totalSize + "bytes");
                
                // Send to muxer
                long nativePtr = m_nativePtr;
                // The pointer is read once into a local so the zero check and the native call use
                // the same value.
                if (nativePtr != 0) {
                    nativeSendExtraData(nativePtr, configData);
                }
            } else if (csd0Buffer != null) {
                // H.265 or other codecs with single csd-0
                int dataSize = csd0Buffer.remaining();
                // Only csd-0 present: it is sent alone, e.g. 40 bytes gives a 40-byte block; with
                // neither key nothing is sent at all.
                byte[] configData = new byte[dataSize];
                csd0Buffer.get(configData);
                
                XHSLog.errorAppLog(TAG, "Extracted H.265 config from MediaFormat: size=" + dataSize + "bytes");
                
                // Send to muxer
                long nativePtr = m_nativePtr;
                if (nativePtr != 0) {
                    nativeSendExtraData(nativePtr, configData);
                }
            }
        } catch (Exception e) {
            // Failures reading the format are logged and swallowed; the caller still marks extra
            // data as sent afterwards.
            XHSLog.warnAppLog(TAG, "Failed to extract configuration data from MediaFormat: " + e.getMessage());
        }
    }

    /**
     * Runs on the handler thread for each output buffer: payload copy and buffer release happen
     * under m_lock, and the native calls happen after the lock is dropped, so muxing work does not
     * hold up init, forceStop or other callbacks.
     */
    private void processEncodedFrames(MediaCodec codec, int outputIndex, MediaCodec.BufferInfo bufferInfo) {
        if (PatchProxy.proxyVoid3Para(codec, new Integer(outputIndex), bufferInfo, this, XavSurfaceEncoder.class, 60704)) {
            return;
        }

        // Save bufferInfo values
        final int bufferFlags = bufferInfo.flags;
        // BufferInfo fields are copied into locals up front so the later steps do not depend on
        // the info object once the buffer is handed back.
        final int bufferSize = bufferInfo.size;
        final int bufferOffset = bufferInfo.offset;
        final long bufferPresentationTimeUs = bufferInfo.presentationTimeUs;
        
        // Variables to hold encoded data for processing outside synchronized block
        byte[] encodedData = null;
        long presentationTimeUs = 0;
        boolean hasData = false;
        // Filled under the lock together with the codec check, so the native calls below use a
        // pointer read in the same critical section.
        long nativePtrCopy = 0;
        
        // A callback from a codec already replaced or released by cleanupResources fails the
        // identity check and returns without touching the codec.
        synchronized (m_lock) {
            // Check if codec is still valid and outputIndex is valid
            if (codec != m_mediaCodec || outputIndex < 0) {
                XHSLog.errorAppLog(TAG, "Invalid codec or index=" + outputIndex + ", returning");
                return;
            }
            
            // The buffer is released without rendering on the normal path and again in the catch,
            // since an output buffer that is never returned leaves the encoder with fewer buffers
            // to fill.
            try {
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                // Zero-size buffers, such as an end-of-stream marker with no payload, are released
                // without copying; hasData stays false but the end-of-stream check below still
                // runs.
                if (outputBuffer != null && bufferSize > 0) {
                    // Copy frame data from MediaCodec using saved bufferInfo values
                    outputBuffer.position(bufferOffset);
                    // Position and limit restrict the read to offset through offset+size, e.g.
                    // offset 0 and size 1500 copy exactly 1500 bytes.
                    outputBuffer.limit(bufferOffset + bufferSize);
                    
                    encodedData = new byte[bufferSize];
                    outputBuffer.get(encodedData);
                    
                    // Save timestamp and data validity
                    presentationTimeUs = bufferPresentationTimeUs;
                    hasData = true;
                }
                
                // Release output buffer immediately within synchronized block
                codec.releaseOutputBuffer(outputIndex, false);
                
            } catch (Exception e) {
                XHSLog.errorAppLog(TAG, "Exception in processEncodedFrames (phase1): " + e.getMessage());
                e.printStackTrace();
                
                // Try to release buffer even if exception occurred
                try {
                    // Second release attempt on the failure path; if it also throws, the error is
                    // logged and the method returns.
                    codec.releaseOutputBuffer(outputIndex, false);
                    XHSLog.errorAppLog(TAG, "Released buffer in exception handler");
                } catch (Exception releaseException) {
                    XHSLog.errorAppLog(TAG, "Failed to release buffer in exception: " + releaseException.getMessage());
                }
                return;
            }
            
            // Copy nativePtr for use outside synchronized block
            nativePtrCopy = m_nativePtr;
        }
        
        // Process frame data outside of synchronized block
        if (hasData && nativePtrCopy != 0) {
            // Check if this is codec config (SPS/PPS) - prioritize sending ExtraData first
            if ((bufferFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Configuration buffers are never sent as frames; only the first one is forwarded
                // as extra data, and later ones are logged and dropped.
                XHSLog.errorAppLog(TAG, "CODEC_CONFIG detected (priority): sending ExtraData, size=" + encodedData.length);
                
                // Send codec config as ExtraData once
                if (!m_hasExtraDataSent) {
                    nativeSendExtraData(nativePtrCopy, encodedData);
                    m_hasExtraDataSent = true;
                }
            } else {
                // For regular frames (non-CODEC_CONFIG), check if we need to send ExtraData from MediaFormat
                if (!m_hasExtraDataSent && m_savedFormat != null) {
                    XHSLog.errorAppLog(TAG, "No CODEC_CONFIG received, using MediaFormat as fallback");
                    extractAndSendConfigurationData(m_savedFormat);
                    m_hasExtraDataSent = true;
                }
                
                // Send frame data to native muxer
                nativeSendFrameToMuxer(nativePtrCopy, encodedData, presentationTimeUs, 
                                     (bufferFlags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? 1 : 0);
            }
        }

        // Check for end of stream
        if ((bufferFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            XHSLog.errorAppLog(TAG, "End of stream detected, notifying C++ layer");
            // The end-of-stream check does not depend on payload, so an empty EOS buffer still
            // completes the session, provided a native pointer was present.
            if (nativePtrCopy != 0) {
                nativeOnEncodingComplete(nativePtrCopy);
            }
        }
    }

    /**
     * Builds the callback the codec invokes on m_handler; output is passed to
     * processEncodedFrames, which does its own codec check, while onError and
     * onOutputFormatChanged check under m_lock that the codec is still the current one.
     */
    private void createMediaCodecCallback() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceEncoder.class, 60703)) {
            return;
        }

        m_mediaCodecCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                // This is not used in encode surface mode
            }
            
            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (PatchProxy.proxyVoid3Para(codec, new Integer(index), info, this, getClass(), 60592)) {
                    return;
                }
                processEncodedFrames(codec, index, info);
            }
            
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                if (PatchProxy.proxyVoid2Para(codec, e, this, getClass(), 60593)) {
                    return;
                }
                
                // The error is forwarded while holding m_lock, so it cannot interleave with
                // forceStop zeroing the pointer; errors from a stale codec or with no receiver are
                // dropped.
                synchronized (m_lock) {
                    if (codec != m_mediaCodec || m_nativePtr == 0) return;
                    XHSLog.errorAppLog(TAG, "MediaCodec error: " + e.getErrorCode() + " - " + e.getDiagnosticInfo());
                    nativeOnEncodingError(m_nativePtr, e.getErrorCode());
                }
            }
            
            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                if (PatchProxy.proxyVoid2Para(codec, format, this, getClass(), 60594)) {
                    return;
                }

                XHSLog.errorAppLog(TAG, "MediaCodec onOutputFormatChanged: " + format.toString());
                synchronized (m_lock) {
                    // The format is only stored here; processEncodedFrames uses its csd buffers
                    // later, and only if no CODEC_CONFIG buffer precedes the first frame.
                    if (codec != m_mediaCodec) return;
                    
                    // Save the format for potential fallback use
                    m_savedFormat = format;
                    XHSLog.errorAppLog(TAG, "Saved MediaFormat as fallback, waiting for CODEC_CONFIG");
                }
            }
        };
    }
    
    /**
     * Maps size and integer frame rate to a DolbyVision level constant by pixel area. For example
     * 3840x2160 at 60 gives Uhd60, 1920x1080 at 30 gives Fhd30 because 2,073,600 is not greater
     * than 1920*1080, and 720x1280 at 25 gives Hd30.
     */
    private int getDolbyVisionLevel(int frameRate, android.util.Size videoSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(frameRate), videoSize, this, XavSurfaceEncoder.class, 60698);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd60; // Default to FHD60
        
        // A picture larger than 1920x1080 in area selects UHD levels, and one larger than
        // 1280x720, or any size above 30 fps, selects FHD. Smaller sizes get Hd24 or Hd30 by
        // frame rate. An FHD level above 30 fps keeps the Fhd60 default.
        long pixelCount = (long) videoSize.getWidth() * videoSize.getHeight();
        // Area is computed in long so large sizes cannot overflow int, and comparing areas makes
        // portrait and landscape forms of one size map alike.
        if (pixelCount > 1920L * 1080L) { // 4K
            if (frameRate <= 24) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd24;
            } else if (frameRate > 24 && frameRate <= 30) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd30;
            } else if (frameRate > 30 && frameRate <= 48) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd48;
            } else { // frameRate > 48
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd60;
            }
        } else if (pixelCount > 1280L * 720L || frameRate > 30) { // FHD
            if (frameRate <= 24) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd24;
            } else if (frameRate > 24 && frameRate <= 30) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd30;
            }
        } else {
            // Other resolutions
            if (frameRate <= 24) {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelHd24;
            } else {
                level = MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelHd30;
            }
        }
        
        XHSLog.errorAppLog(TAG, "getDolbyVisionLevel videoSize = " + videoSize.getHeight() + " * " + videoSize.getWidth() + " level = " + level);
        return level;
    }

    /**
     * Snaps an integer frame rate to the nearest of six allowed rates by absolute difference; the
     * strict less-than keeps the lower rate on a tie. For example 29 gives 30 (difference 1), 55
     * gives 50 because 50 and 60 tie at 5, and 120 gives 60.
     */
    private int getDolbyVisionFrameRate(int frameRate) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(frameRate), this, XavSurfaceEncoder.class, 60700);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // DolbyVision specific frame rate values
        int[] supportedDvFrameRates = {
            24, // 24 fps
            25, // 25 fps
            30, // 30 fps
            48, // 48 fps
            50, // 50 fps
            60  // 60 fps
        };
        
        int closestMatchFps = supportedDvFrameRates[0]; // Default to the first one (e.g. 24)
        int minDifference = Math.abs(frameRate - closestMatchFps);
        
        // Starting at index 0 re-tests the default against its own difference, which changes
        // nothing.
        for (int i = 0; i < supportedDvFrameRates.length; i++) {
            int supportedFps = supportedDvFrameRates[i];
            int difference = Math.abs(frameRate - supportedFps);
            if (difference < minDifference) {
                minDifference = difference;
                closestMatchFps = supportedFps;
            }
        }
        return closestMatchFps;
    }

    /**
     * Returns an unconfigured encoder or null; any exception during creation is logged and turned
     * into null, which makes init return false.
     */
    private MediaCodec createMediaCodec(MediaFormatConfig config, MediaFormat mediaFormat) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(config, mediaFormat, this, XavSurfaceEncoder.class, 60686);
        if (proxyResult.isSupported) {
            return (MediaCodec) proxyResult.result;
        }

        try {
            // On API 27 and above the dolbyExport path asks the system for an encoder matching the
            // whole format and returns null when none exists, without trying the other lookups;
            // below API 27 it goes on to the name and MIME-type lookups.
            if (config.dolbyExport && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                String dolbyVisionEncoderName = codecList.findEncoderForFormat(mediaFormat);
                if (dolbyVisionEncoderName != null && !dolbyVisionEncoderName.isEmpty()) {
                    XHSLog.errorAppLog(TAG, "Found Dolby Vision encoder: " + dolbyVisionEncoderName);
                    MediaCodec codec = MediaCodec.createByCodecName(dolbyVisionEncoderName);
                    if (codec != null) {
                        return codec;
                    }
                } else {
                    XHSLog.errorAppLog(TAG, "No suitable Dolby Vision encoder found");
                    return null;
                }
            }

            // An explicit codecName is preferred; if it is null or empty the encoder is chosen by
            // mimeType alone.
            if (config.codecName != null && !config.codecName.isEmpty()) {
                MediaCodec codec = MediaCodec.createByCodecName(config.codecName);
                if (codec != null) {
                    XHSLog.errorAppLog(TAG, "create codec by name Success!");
                    return codec;
                }
            }

            return MediaCodec.createEncoderByType(config.mimeType);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to create MediaCodec", e);
            return null;
        }
    }

    /**
     * Builds the dolbyExport format from fixed profile and color settings plus the config's size,
     * bit rate and key-frame interval; mimeType, profile, level, colorStandard and colorTransfer
     * from the config are not used.
     */
    private MediaFormat createDolbyVisionFormat(MediaFormatConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(config, this, XavSurfaceEncoder.class, 60694);
        if (proxyResult.isSupported) {
            return (MediaFormat) proxyResult.result;
        }

        XHSLog.errorAppLog(TAG, "configure dolby format.");
        MediaFormat dolbyFormat = new MediaFormat();
        
        // Set MIME type to Dolby Vision
        dolbyFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION);

        // Set Dolby Vision specific parameters
        dolbyFormat.setInteger(MediaFormat.KEY_PROFILE, 
            MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt);
        dolbyFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, 
            MediaFormat.COLOR_TRANSFER_HLG);
        dolbyFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, 
            MediaFormat.COLOR_STANDARD_BT2020);
        dolbyFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, 
            MediaFormat.COLOR_RANGE_LIMITED);

        // Set basic video parameters
        dolbyFormat.setInteger(MediaFormat.KEY_WIDTH, config.width);
        dolbyFormat.setInteger(MediaFormat.KEY_HEIGHT, config.height);
        dolbyFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        dolbyFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        dolbyFormat.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        // Priority 0 asks the codec for real-time priority.
        dolbyFormat.setInteger(MediaFormat.KEY_PRIORITY, 0);

        // set dolby vision level and fps
        android.util.Size videoSize = new android.util.Size(config.width, config.height);
        // The frame rate is truncated before mapping, e.g. 29.97 becomes 29, which
        // getDolbyVisionFrameRate snaps to 30 and getDolbyVisionLevel treats as at most 30.
        int frameRate = (int)config.frameRate;
        dolbyFormat.setInteger(MediaFormat.KEY_LEVEL, getDolbyVisionLevel(frameRate, videoSize));
        dolbyFormat.setInteger(MediaFormat.KEY_FRAME_RATE, getDolbyVisionFrameRate(frameRate));
        return dolbyFormat;
    }

    /**
     * Builds a surface-input format from the config fields, adding keys only on API levels that
     * define them.
     */
    private MediaFormat createStandardFormat(MediaFormatConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(config, this, XavSurfaceEncoder.class, 60696);
        if (proxyResult.isSupported) {
            return (MediaFormat) proxyResult.result;
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(config.mimeType,
                                                               config.width, config.height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        // Color keys need API 24; a negative config value leaves that key to the encoder, while
        // the range is set to limited on every version from API 24 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (config.colorStandard >= 0) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, config.colorStandard);
            }
            if (config.colorTransfer >= 0) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, config.colorTransfer);
            }
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        }

        // Encoding profile & level
        mediaFormat.setInteger(MediaFormat.KEY_PROFILE, config.profile);
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, config.level);

        // Max B-frames needs API 29; on older versions bFrames is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaFormat.setInteger(MediaFormat.KEY_MAX_B_FRAMES, config.bFrames);
        }
        // Operating rate is added only when the config asks for it; init rebuilds the format
        // without it on its retry.
        if (config.tryUseEncoderOpt) {
            mediaFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, config.operatingRate);
        }
        return mediaFormat;
    }

    private MediaFormat createMediaFormat(MediaFormatConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(config, this, XavSurfaceEncoder.class, 60691);
        if (proxyResult.isSupported) {
            return (MediaFormat) proxyResult.result;
        }

        // The chosen format is reused both for the encoder lookup in createMediaCodec and for
        // configureAndStartMediaCodec.
        if (config.dolbyExport) {
            return createDolbyVisionFormat(config);
        }
           
        return createStandardFormat(config);
    }

    /**
     * Configures m_mediaCodec as an encoder, then creates the input surface, which the platform
     * allows only between configure and start. Any failure releases codec, surface and thread
     * through cleanupResources and returns false.
     */
    private boolean configureAndStartMediaCodec(MediaFormat mediaFormat) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(mediaFormat, this, XavSurfaceEncoder.class, 60702);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        
        try {
            // Configure the encoder
            m_mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            
            // Get the input surface
            m_inputSurface = m_mediaCodec.createInputSurface();
            
            // Create callback and handler for asynchronous operation
            createMediaCodecCallback();
            // A new thread is started on each configure, so each successful init needs a matching
            // cleanupResources to quit it.
            m_handlerThread = new HandlerThread("SurfaceEncoderHandlerThread");
            m_handlerThread.start();
            m_handler = new Handler(m_handlerThread.getLooper());
            
            // Callbacks are posted to this handler, so all output processing runs on the new
            // thread.
            m_mediaCodec.setCallback(m_mediaCodecCallback, m_handler);
            m_mediaCodec.start();

        } catch (Exception e) {
            cleanupResources(); // Clean up on failure
            return false;
        }

        return true;
    }

    /**
     * Wrapper around the static native call, so init fetches its config through this method.
     */
    private MediaFormatConfig GetMediaFormatConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavSurfaceEncoder.class, 60712);
        if (proxyResult.isSupported) {
            return (MediaFormatConfig) proxyResult.result;
        }
        return nativeGetMediaFormatConfig();
    }

    /**
     * Releases what a session holds and resets the extra-data state; it takes no lock itself and
     * is reached from init, configureAndStartMediaCodec and forceStop, which already run under
     * m_lock.
     */
    private void cleanupResources() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceEncoder.class, 60710)) {
            return;
        }
        
        XHSLog.errorAppLog(TAG, "MediaCodec codec cleanupResources");
        
        // Reset state
        m_hasExtraDataSent = false;
        m_savedFormat = null;
        
        // Release MediaCodec
        if (m_mediaCodec != null) {
            // stop and release have separate catches so a failing stop still lets release run;
            // both failures are ignored.
            try {
                m_mediaCodec.stop();
            } catch (Exception e) {
            }
            try {
                m_mediaCodec.release();
            } catch (Exception e) {
            }
            // Nulling the field makes any callback still queued for this codec fail the identity
            // check and return.
            m_mediaCodec = null;
        }
        
        // Release input surface
        if (m_inputSurface != null) {
            m_inputSurface.release();
            m_inputSurface = null;
        }
        
        // Release handler thread
        if (m_handlerThread != null) {
            // quitSafely lets messages already due run before the looper exits.
            m_handlerThread.quitSafely();
            m_handlerThread = null;
        }
        
        m_handler = null;
        m_mediaCodecCallback = null;
    }

    /**
     * Runs the whole setup under m_lock: fetch config, build format, create codec, configure and
     * start. If that fails with the operating-rate option on, the option is cleared and format,
     * codec and start are tried once more; otherwise the first result is returned.
     */
    public boolean init() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavSurfaceEncoder.class, 60679);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        synchronized (m_lock) {
            // Reset state for new encoding session
            m_hasExtraDataSent = false;
            m_savedFormat = null;

            try {
                MediaFormatConfig config = GetMediaFormatConfig();
                
                if (config == null) {
                    return false;
                }
                
                XHSLog.errorAppLog(TAG, "mimeType = " + config.mimeType + ", codecName = " + config.codecName);
                XHSLog.errorAppLog(TAG, "width = " + config.width + ", height = " + config.height);
                XHSLog.errorAppLog(TAG, "bitRate = " + config.bitRate + ", frameRate = " + config.frameRate);
                XHSLog.errorAppLog(TAG, "profile = " + config.profile + ", level = " + config.level);
                XHSLog.errorAppLog(TAG, "iFrameInterval = " + config.iFrameInterval + ", bFrames = " + config.bFrames);
                XHSLog.errorAppLog(TAG, "tryUseEncoderOpt = " + config.tryUseEncoderOpt + ", operatingRate = " + config.operatingRate);
                XHSLog.errorAppLog(TAG, "colorStandard = " + config.colorStandard + " colorTransfer = " + config.colorTransfer);
                XHSLog.errorAppLog(TAG, "dolbyExport = " + config.dolbyExport);

                MediaFormat mediaFormat = createMediaFormat(config);
                m_mediaCodec = createMediaCodec(config, mediaFormat);
                // A null codec returns false straight away; nothing has been started at this
                // point.
                if (m_mediaCodec == null) return false;

                boolean result = configureAndStartMediaCodec(mediaFormat);
                // The failed attempt was already cleaned up inside configureAndStartMediaCodec, so
                // the retry starts from a freshly created codec.
                if (!result && config.tryUseEncoderOpt) {
                    config.tryUseEncoderOpt = false;
                    mediaFormat = createMediaFormat(config);
                    m_mediaCodec = createMediaCodec(config, mediaFormat);
                    if (m_mediaCodec == null) return false;
                    result = configureAndStartMediaCodec(mediaFormat);
                }

                XHSLog.errorAppLog(TAG, "create mediaCodec result:" + result);
                return result;
            } catch (Exception e) {
                // Exceptions from the native config fetch or from building the format also end in
                // cleanup and false.
                cleanupResources(); // Clean up on failure
                XHSLog.errorAppLog(TAG, "create mediaCodec error.");
                return false;
            }
        }
    }
    
    /**
     * Returns null until init succeeds and again after forceStop; the surface belongs to the codec
     * and is released in cleanupResources.
     */
    public Surface getInputSurface() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavSurfaceEncoder.class, 60711);
        if (proxyResult.isSupported) {
            return (Surface) proxyResult.result;
        }
        XHSLog.errorAppLog(TAG, "MediaCodec codec getInputSurface");
        synchronized (m_lock) {
            return m_inputSurface;
        }
    }
    
    /**
     * Ends surface input; the codec later emits a buffer flagged END_OF_STREAM, which
     * processEncodedFrames turns into nativeOnEncodingComplete. Does nothing before init or after
     * forceStop.
     */
    public void signalEndOfInputStream() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceEncoder.class, 60705)) {
            return;
        }
        XHSLog.errorAppLog(TAG, "MediaCodec codec signalEndOfInputStream");
        synchronized (m_lock) {
            if (m_mediaCodec != null) {
                m_mediaCodec.signalEndOfInputStream();
            }
        }
    }
    
    /**
     * Written under m_lock, the same lock under which processEncodedFrames copies the pointer and
     * onError reads it; setting 0 turns off the native callbacks.
     */
    public void setNativePtr(long nativePtr) {
        if (PatchProxy.proxyVoid1Para(new Long(nativePtr), this, XavSurfaceEncoder.class, 60708)) {
            return;
        }
        synchronized (m_lock) {
            m_nativePtr = nativePtr;
        }
    }
    
    /**
     * The pointer is zeroed before cleanup, so a callback that takes the lock afterwards finds no
     * receiver; codec, surface and thread are then released.
     */
    public void forceStop() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceEncoder.class, 60709)) {
            return;
        }
        XHSLog.errorAppLog(TAG, "MediaCodec codec forceStop");
        synchronized (m_lock) {
            m_nativePtr = 0;
            cleanupResources();
        }
    }
    
    /**
     * 供外部调用，转发编码好的视频帧给复用器。
     */
    public void sendFrameToMuxer(byte[] data, long ptsUs, int isKeyFrame) {
        if (PatchProxy.proxyVoid3Para(data, new Long(ptsUs), new Integer(isKeyFrame), this, XavSurfaceEncoder.class, 60706)) {
            return;
        }
        // Forwards only when a native pointer is set; isKeyFrame is passed through unchanged,
        // matching the 1 or 0 values processEncodedFrames sends.
        long nativePtr = m_nativePtr;
        if (nativePtr != 0) {
            nativeSendFrameToMuxer(nativePtr, data, ptsUs, isKeyFrame);
        }
    }
}
