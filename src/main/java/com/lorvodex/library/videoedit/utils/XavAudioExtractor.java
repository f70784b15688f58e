package com.lorvodex.library.videoedit.utils;

import com.lorvodex.library.videoedit.XavEditFilter;
import com.lorvodex.library.videoedit.define.XavAVDef;
import com.lorvodex.library.videoedit.define.XavDef;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

/**
 * @brief Extractor audio track from video. and do the filters.
 */

public class XavAudioExtractor {

    private String TAG = "XavAudioExtractor";

    /**
     * Returns a native handle. 0 means no object, and every public method checks for 0 before
     * touching native code.
     */
    private native long nativeInit(String inPath);

    private native boolean nativeExtractor(long objPointer,
                                           String outPath,
                                           long startTime,
                                           long endTime,
                                           int sampleRate,
                                           int channelCount,
                                           int bitrate);

    private native boolean nativeClearFilters(long objPointer);

    private native boolean nativeDestroy(long objPointer);

    private native boolean nativeSetVolume(long objPointer, int volume);

    private native boolean nativeAddFilter(long objPointer, XavEditFilter filter);

    /**
     * Internal object.
     */
    private long internalObject;

    /**
     * @brief XavAudioExtractor Constructor.
     * @param inFilePath The video file path
     */
    public XavAudioExtractor(String inFilePath) {
        // Starts at 0 so that a null or empty path leaves the extractor without a handle instead
        // of throwing. Later calls then log and return false or null.
        internalObject = 0;

        if ((inFilePath == null) || (inFilePath.isEmpty())) {
            XHSLog.errorAppLog(TAG, "inFilePath is empty");
            return;
        }

        // The handle is stored unchecked. If nativeInit returns 0, the same guards in every method
        // apply.
        internalObject = nativeInit(inFilePath);
    }

    /**
     * @brief  Set the volume.
     * @param volume The volume.
     * @return Set success or not.
     */
    public boolean setVolume(int volume) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(volume, this, XavAudioExtractor.class, 66324);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not create this class in set volume");
            return false;
        }

        return nativeSetVolume(internalObject, volume);
    }
    
    /**
     * @brief Extractor the audio track with the given audio configuration.
     * @param outPath The audio output outPath.
     * @param startTime Start time.
     * @param endTime End time.
     * @param config The audio output configuration.
     * @return Extractor is success or not.
     * @deprecated
     */
    @Deprecated
    public boolean extractor(String outPath, long startTime, long endTime, XavDef.AudioConfiguration config) {
        PatchProxyResult proxy =
                PatchProxy.proxy4Para(outPath, startTime, endTime, config, this, XavAudioExtractor.class, 66328);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not get this internalObject in extractor");
            return false;
        }

        // This overload validates the configuration only as a whole through config.isValid(),
        // while the other overload checks each field. A null config throws NullPointerException
        // here.
        if (!config.isValid()) {
            XHSLog.errorAppLog(TAG, "Sample rate is invalid, ");
            return false;
        }

        return nativeExtractor(internalObject, outPath, startTime, endTime, config.sampleRate,
                config.channelCount, config.bitrate);
    }

    /**
     * @brief Extractor the audio track of the input stream with the given output settings.
     * @param outPath The audio output file path.
     * @param startTime Start time.
     * @param endTime End time.
     * @param sampleRate The audio output sample rate.
     * @param channelCount The audio output channel count.
     * @param bitrate The audio output Bitrate, values <= 0 are not checked.
     * @return Extractor is success or not.
     */
    public boolean extractor(String outPath, long startTime, long endTime, int sampleRate, int channelCount,
                             int bitrate) {
        PatchProxyResult proxy =
                PatchProxy.proxy(new Object[]{outPath, startTime, endTime, sampleRate, channelCount, bitrate}, this,
                        XavAudioExtractor.class, 66329);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not get this internalObject in extractor");
            return false;
        }

        // The sample rate and channel count must always pass validation; unlike bitrate, there is
        // no value that skips the check.
        if (!XavAVDef.AudioSampleRate.isValid(sampleRate)) {
            XHSLog.errorAppLog(TAG, "Audio output sample rate is invalid, sample rate: " + sampleRate);
            return false;
        }

        if (!XavAVDef.AudioChannelCount.isValid(channelCount)) {
            XHSLog.errorAppLog(TAG, "Audio output channel count is invalid. channel count: " + channelCount);
            return false;
        }

        // A bitrate of zero or below skips validation and is passed to native code unchanged. Only
        // a positive value must be accepted by AudioBitrate.isValid, so 0 passes and an unknown
        // positive rate is rejected.
        if (!XavAVDef.AudioBitrate.isValid(bitrate) && bitrate > 0) {
            XHSLog.errorAppLog(TAG, "Audio output bitrate is invalid,. bitrate: " + bitrate);
            return false;
        }

        return nativeExtractor(internalObject, outPath, startTime, endTime, sampleRate, channelCount, bitrate);
    }
    
    /**
     * @brief Add a audio filter.
     * @param filterPath The Filter path.
     * @return The added filter, or null on failure.
     */
    public XavEditFilter addAudioFilter(String filterPath) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(filterPath, this, XavAudioExtractor.class, 66326);
        if (proxy.isSupported) {
            return (XavEditFilter) proxy.result;
        }

        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not create this class in addAudioFilter");
            return null;
        }

        // A null result means no filter was created from this path, and nothing has been added on
        // the native side.
        XavEditFilter editFilter = XavEditFilter.createFilter(filterPath);
        if (editFilter == null) {
            XHSLog.errorAppLog(TAG, "Filter is invalid");
            return null;
        }

        // The filter is destroyed here only because the caller never receives it on failure. On
        // success the same filter object is handed to the caller.
        if (false == nativeAddFilter(internalObject, editFilter)) {
            XHSLog.errorAppLog(TAG, "Native add filter failed");
            editFilter.destroy();
            return null;
        }
        
        return editFilter;
    }

    /**
     * @brief  Clear filters.
     * @return True: Clear the filters succeed, false: clear failed.
     */
    public boolean clearAudioFilters() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavAudioExtractor.class, 66327);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not create this class in clearFilters");
            return false;
        }

        return nativeClearFilters(internalObject);
    }
    
    /**
     * @brief Destroyed the XavAudioExtractor.
     * @return Destroyed success or not.
     */
    public boolean destroy() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavAudioExtractor.class, 66330);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // Returns false without any native work when construction never produced a handle.
        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not destroy this class");
            return false;
        }

        boolean result = nativeDestroy(internalObject);
        internalObject = 0;
        return result;
    }
}
