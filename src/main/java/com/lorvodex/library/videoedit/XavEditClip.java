/*
 * Wraps one clip of a native editing engine, which is reached through the m_internalObject handle
 * inherited from XavFilterOperations. Every public method first asks invalidObject(). When that is
 * true, the method returns a fixed fallback (-1, false, "", 0, 1, Float.MIN_VALUE or
 * EXavBlendModeNone) or does nothing. Otherwise it forwards its arguments to a private native
 * method of matching purpose. A few methods check arguments in Java before the native call: loop
 * range, segment array size, blur radius and color string. The nested classes hold the integer
 * codes and string keys that callers pass back into these methods.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorvodex.library.videoedit.define.XavFilterDef;
import com.lorvodex.xhs.log.XHSLog;

/**
 * Keeps no state of its own; each call passes the inherited m_internalObject handle as the
 * globalObj argument of the native method, so behaviour depends entirely on that handle still
 * being valid.
 */
public class XavEditClip extends XavFilterOperations {

    /**
     * Log tag for the error messages written by setLoopModeForAnimationClip, setBlurRadius and
     * setBackgroundColor.
     */
    private static final String TAG = "XavEditClip";

    /**
     * Integer codes to compare with getClipType(); modifyVirtualClip relies on VIRTUAL_CLIP.
     * UNKNOWN is -1, the same value getClipType returns when invalidObject() is true, so the two
     * cases look alike to a caller.
     */
    public static class Type {
        public static final int VIDEO_AUDIO = 0;
        public static final int VIDEO = 1;
        public static final int AUDIO = 2;
        public static final int IMAGE = 3;
        public static final int VIRTUAL_CLIP = 4;
        public static final int MOTION_IMAGE = 5;
        public static final int UNKNOWN = -1;
    }

    /**
     * Codes for the capacity argument of setExtraCapacity and getExtraCapacity; 2, 4, 16 and 32
     * are distinct powers of two, so each sits in its own bit.
     */
    public static class ClipExtraCapacity {
        public static final int PAN_AND_SCAN = 2;
        public static final int BACK_GROUND = 4;
        public static final int AUDIO_FADE_IN = 16;
        public static final int AUDIO_FADE_OUT = 32;
    }

    /**
     * Key strings for the paramName argument of setExtraCapacityParam and getExtraCapacityParam.
     */
    public static class ClipExtraCapacityParams {
        public static final String SCAN = "scan";
        public static final String PAN = "pan";
        public static final String BG_COLOR_R = "bgColorR";
        public static final String BG_COLOR_G = "bgColorG";
        public static final String BG_COLOR_B = "bgColorB";
        public static final String BG_COLOR_A = "bgColorA";
        public static final String BLUR_RADIUS = "blurRadius";
        public static final String AUDIO_FADE_IN_DUR = "fadeIn";
        public static final String AUDIO_FADE_OUT_DUR = "fadeOut";
    }

    /**
     * Names for setAttributeFxParamValue and setAttributeFxParamIntValue and their getters;
     * OPACITY_MODE and OPACITY_BLEND_MODE pair with the integer values in the two enums below.
     */
    public static class ClipAttributesParams {
        public static final String TRANSLATION_X = "translation_x";
        public static final String TRANSLATION_Y = "translation_y";
        public static final String SCALE_X = "scale_x";
        public static final String SCALE_Y = "scale_y";
        public static final String ROTATION_ANGLE = "rotation_angle";
        public static final String OPACITY = "opacity";
        public static final String OPACITY_MODE = "opacity_mode";
        public static final String OPACITY_BLEND_MODE = "opacity_blend_mode";

        public enum EXavOpacityMode {
            Opacity_FadeIn(0),
            Opacity_FadeOut(1),
            Opacity_Constant(2);

            EXavOpacityMode() {value = -1;}

            EXavOpacityMode(int value) {this.value = value;}

            /**
             * Holds the number given in each constant's declaration; for the listed constants it
             * equals the ordinal (0, 1, 2 here, 0 and 1 below).
             */
            public int value;
        }

        public enum EXavOpacityBlendMode {
            OpacityBlendMode_Alpha(0),
            OpacityBlendMode_Mix(1);

            EXavOpacityBlendMode() {value = -1;}

            EXavOpacityBlendMode(int value) {this.value = value;}

            public int value;
        }
    }

    /**
     * Returns -1 when invalidObject() is true; any other value comes unchanged from the engine.
     */
    public long getClipLength() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipLength(m_internalObject);
    }

    public long getClipMediaLength() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipMediaLength(m_internalObject);
    }

    public int getClipType() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipType(m_internalObject);
    }

    public int getClipIndex() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipIndex(m_internalObject);
    }

    public String getFilePath() {
        if (invalidObject()) {
            return "";
        }
        return nativeGetFilePath(m_internalObject);
    }

    /**
     * The time is passed as given, with no range check in Java; the boolean is the engine's
     * answer, or false if the object is invalid.
     */
    public boolean setFreezeFramePosition(long timeMs) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetFreezeFramePosition(m_internalObject, timeMs);
    }

    public boolean setFreezeFrameLength(long durationMs) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetFreezeFrameLength(m_internalObject, durationMs);
    }

    /**
     * Start and end share one native trim accessor: isIn=true selects the start point, false
     * selects the end point, as in getEndTime.
     */
    public long getStartTime() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetTrimPosition(m_internalObject, true);
    }

    /**
     * Returns the native long result rather than a success flag, and -1 when invalidObject() is
     * true.
     */
    public long setStartTime(long startTimeMs) {
        if (invalidObject()) {
            return -1;
        }
        return nativeSetTrimPosition(m_internalObject, true, startTimeMs);
    }

    public long getEndTime() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetTrimPosition(m_internalObject, false);
    }

    public long setEndTime(long endTimeMs) {
        if (invalidObject()) {
            return -1;
        }
        return nativeSetTrimPosition(m_internalObject, false, endTimeMs);
    }

    /**
     * In and out positions share one native accessor, told apart by the isIn flag (true for in,
     * false for out).
     */
    public long getSequenceIn() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetSequencePosition(m_internalObject, true);
    }

    public long getSequenceOut() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetSequencePosition(m_internalObject, false);
    }

    public boolean setSpeed(float speed) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetSpeed(m_internalObject, speed);
    }

    /**
     * Falls back to 1 rather than -1, so an invalid object reads as normal speed instead of an
     * error code.
     */
    public float getSpeed() {
        if (invalidObject()) {
            return 1;
        }
        return nativeGetSpeed(m_internalObject);
    }

    public boolean setReverse(boolean reverse) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetReverse(m_internalObject, reverse);
    }

    /**
     * Rejects a negative start or a start after the end before reaching native code; start equal
     * to end passes. For example loopStart=500 and loopEnd=200 returns false with no log. Only the
     * invalid-object case is logged.
     */
    public boolean setLoopModeForAnimationClip(boolean loop, long loopStart, long loopEnd) {
        if (invalidObject()) {
            XHSLog.errorAppLog(TAG, "invalid object");
            return false;
        }
        if (loopStart < 0 || loopStart > loopEnd) {
            return false;
        }
        return nativeSetLoopMode(m_internalObject, loop, loopStart, loopEnd);
    }

    /**
     * Gives no result, so a caller cannot tell whether the engine applied the flag or the object
     * was invalid.
     */
    public void setLoop(boolean loop) {
        if (invalidObject()) {
            return;
        }
        nativeSetLoop(m_internalObject, loop);
    }

    public int getVolume() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetVolume(m_internalObject);
    }

    /**
     * The percentage goes to native code unchanged; there is no clamping in Java.
     */
    public void setVolume(int volumePercentage) {
        if (invalidObject()) {
            return;
        }
        nativeSetVolume(m_internalObject, volumePercentage);
    }

    public int getClipTrackIndex() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipTrackIndex(m_internalObject);
    }

    public int getClipTrackType() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipTrackType(m_internalObject);
    }

    public boolean setAttributeFxParamValue(String name, float value) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetAttributeFxParamValue(m_internalObject, name, value);
    }

    /**
     * Returns 0 for an invalid object, which cannot be told apart from a parameter whose real
     * value is 0; the int getter below behaves the same.
     */
    public float getAttributeFxParamValue(String name) {
        if (invalidObject()) {
            return 0;
        }
        return nativeGetAttributeFxParamValue(m_internalObject, name);
    }

    public boolean setAttributeFxParamIntValue(String name, int value) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetAttributeFxParamIntValue(m_internalObject, name, value);
    }

    public int getAttributeFxParamIntValue(String name) {
        if (invalidObject()) {
            return 0;
        }
        return nativeGetAttributeFxParamIntValue(m_internalObject, name);
    }


    /**
     * Sends the enum's ordinal, and getBlendMode maps the native int back with values()[n]. The
     * engine's numbering must therefore follow the declaration order of EXavBlendMode. A null mode
     * throws NullPointerException here.
     */
    public void setBlendMode(XavFilterDef.FxBlendParams.EXavBlendMode mode) {
        if (invalidObject()) {
            return;
        }
        nativeSetBlendMode(m_internalObject, mode.ordinal());
    }

    public XavFilterDef.FxBlendParams.EXavBlendMode getBlendMode() {
        if (invalidObject()) {
            return XavFilterDef.FxBlendParams.EXavBlendMode.EXavBlendModeNone;
        }
        // A native result outside 0..values().length-1 throws ArrayIndexOutOfBoundsException
        // instead of returning a fallback.
        return XavFilterDef.FxBlendParams.EXavBlendMode.values()[nativeGetBlendMode(m_internalObject)];
    }


    public boolean isClipFitOutput() {
        if (invalidObject()) {
            return false;
        }
        return nativeIsClipFitOutput(m_internalObject);
    }

    public boolean setClipFitMode(boolean isFit) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetClipFitMode(m_internalObject, isFit);
    }

    /**
     * getClipType() checks invalidObject() again and asks the engine for the type; any clip that
     * is not VIRTUAL_CLIP gets false without the bitmap reaching native code.
     */
    public boolean modifyVirtualClip(Bitmap bitmap) {
        if (invalidObject()) {
            return false;
        }
        // only virtual clips can take a new bitmap
        if (getClipType() != Type.VIRTUAL_CLIP) {
            return false;
        }
        return nativeModifyVirtualClip(m_internalObject, bitmap);
    }

    /**
     * Requires a non-null type and a value array of exactly four floats; for example a float[3] or
     * a null type returns false without a native call.
     */
    public boolean setSegmentInfo(int index, String type, float[] value) {
        if (invalidObject()) {
            return false;
        }
        if (type == null || value == null || value.length != 4) {
            return false;
        }
        return nativeSetSegmentInfo(m_internalObject, index, type, value);
    }

    /**
     * The index is forwarded unchecked; clearSegmentInfos removes all entries in one native call.
     */
    public void removeSegmentInfo(int index) {
        if (invalidObject()) {
            return;
        }
        nativeRemoveSegmentInfo(m_internalObject, index);
    }

    public void clearSegmentInfos() {
        if (invalidObject()) {
            return;
        }
        nativeClearSegmentInfos(m_internalObject);
    }

    /**
     * capacity is expected to be one of the ClipExtraCapacity codes; Java does not check it.
     */
    public boolean setExtraCapacity(int capacity, boolean enable) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetExtraCapacity(m_internalObject, capacity, enable);
    }

    public boolean getExtraCapacity(int capacity) {
        if (invalidObject()) {
            return false;
        }
        return nativeGetExtraCapacity(m_internalObject, capacity);
    }


    public boolean setExtraCapacityParam(String paramName, float paramValue) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetExtraCapacityParam(m_internalObject, paramName, paramValue);
    }

    /**
     * Float.MIN_VALUE is the smallest positive float (about 1.4e-45), not the most negative one,
     * so the invalid-object fallback is a tiny positive number that callers must compare exactly.
     */
    public float getExtraCapacityParam(String paramName) {
        if (invalidObject()) {
            return Float.MIN_VALUE;
        }
        return nativeGetExtraCapacityParam(m_internalObject, paramName);
    }

    /**
     * The path is handed to native code as is, with no null or existence check here;
     * clearBackground undoes it through its own native call.
     */
    public boolean setBackground(String path) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetBackground(m_internalObject, path);
    }

    public boolean clearBackground() {
        if (invalidObject()) {
            return false;
        }
        return nativeClearBackground(m_internalObject);
    }

    /**
     * Rejects negative radii with a log line, while 0 is accepted. NaN also passes, because NaN <
     * 0 is false.
     */
    public boolean setBlurRadius(float blurRadius) {
        if (invalidObject()) {
            return false;
        }
        if (blurRadius < 0) {
            XHSLog.errorAppLog(TAG, "blur radius is to small, blurRadius = " + blurRadius);
            return false;
        }
        return nativeSetBlurRadius(m_internalObject, blurRadius);
    }

    /**
     * Color.parseColor serves only as a format check; the parsed int is discarded and the original
     * string goes to native code. A parse failure is logged with its exception and returns false.
     */
    public boolean setBackgroundColor(String colorString) {
        if (invalidObject()) {
            return false;
        }
        if (colorString == null) {
            XHSLog.errorAppLog(TAG, "The input colorString is null");
            return false;
        }
        try {
            Color.parseColor(colorString);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "The input colorString is invalid! color: " + colorString, e);
            return false;
        }
        return nativeSetBackgroundColor(m_internalObject, colorString);
    }

    public boolean setClipWeight(int weight) {
        if (invalidObject()) {
            return false;
        }
        return nativeSetClipWeight(m_internalObject, weight);
    }

    /**
     * Returns -1 for an invalid object; otherwise it returns the weight as stored by the engine.
     */
    public int getClipWeight() {
        if (invalidObject()) {
            return -1;
        }
        return nativeGetClipWeight(m_internalObject);
    }

    /**
     * Each native method takes the engine handle as its first argument, and its return type
     * matches the Java wrapper that calls it.
     */
    private native long nativeGetClipLength(long globalObj);

    private native long nativeGetClipMediaLength(long globalObj);

    private native int nativeGetClipType(long globalObj);

    private native int nativeGetClipIndex(long globalObj);

    private native String nativeGetFilePath(long globalObj);

    /**
     * isIn=true reads the trim start and false reads the trim end; nativeSetTrimPosition below
     * uses the same convention.
     */
    private native long nativeGetTrimPosition(long globalObj, boolean isIn);

    private native boolean nativeSetFreezeFrameLength(long globalObj, long durationMs);

    private native boolean nativeSetFreezeFramePosition(long globalObj, long timeMs);

    private native long nativeSetTrimPosition(long globalObj, boolean isIn, long timeMs);

    /**
     * isIn=true gives the sequence in point and false gives the out point.
     */
    private native long nativeGetSequencePosition(long globalObj, boolean isIn);

    private native boolean nativeSetSpeed(long globalObj, float speed);

    private native float nativeGetSpeed(long globalObj);

    private native boolean nativeSetReverse(long globalObj, boolean isReverse);

    private native boolean nativeSetLoopMode(long globalObj, boolean isLoop, long loopStart, long loopEnd);

    private native void nativeSetLoop(long globalObj, boolean isLoop);

    private native int nativeGetVolume(long globalObj);

    private native void nativeSetVolume(long globalObj, int volume);

    private native int nativeGetClipTrackIndex(long globalObj);

    private native int nativeGetClipTrackType(long globalObj);

    private native boolean nativeSetAttributeFxParamValue(long globalObj, String name, float value);

    private native float nativeGetAttributeFxParamValue(long globalObj, String name);

    private native boolean nativeSetAttributeFxParamIntValue(long globalObj, String name, int value);

    private native int nativeGetAttributeFxParamIntValue(long globalObj, String name);

    private native boolean nativeIsClipFitOutput(long globalObj);

    private native boolean nativeSetClipFitMode(long globalObj, boolean isFit);

    private native boolean nativeModifyVirtualClip(long globalObj, Bitmap bitmap);

    /**
     * value is expected to hold exactly four floats; setSegmentInfo enforces this before calling.
     */
    private native boolean nativeSetSegmentInfo(long globalObj, int index, String type, float[] value);

    private native void nativeRemoveSegmentInfo(long globalObj, int index);

    private native void nativeClearSegmentInfos(long globalObj);

    /**
     * Returns an index into EXavBlendMode.values(); nativeSetBlendMode receives an ordinal from
     * the same enum.
     */
    private native int nativeGetBlendMode(long globalObj);

    private native void nativeSetBlendMode(long globalObj, int blendMode);

    private native int nativeGetClipWeight(long globalObj);

    private native boolean nativeSetClipWeight(long globalObj, int weight);

    private native boolean nativeSetExtraCapacity(long globalObj, int capacity, boolean enable);

    private native boolean nativeGetExtraCapacity(long globalObj, int capacity);

    private native boolean nativeSetExtraCapacityParam(long globalObj, String paramName, float paramValue);

    private native float nativeGetExtraCapacityParam(long globalObj, String paramName);

    private native boolean nativeSetBackground(long globalObj, String path);

    private native boolean nativeClearBackground(long globalObj);

    private native boolean nativeSetBlurRadius(long globalObj, float blurRadius);

    private native boolean nativeSetBackgroundColor(long globalObj, String colorString);
}
