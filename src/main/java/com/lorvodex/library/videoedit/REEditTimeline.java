/*
 * Wraps a native edit timeline whose handle is kept in m_internalObject, inherited from XavObject.
 * The static factories check their arguments and return null on bad input. Otherwise the native
 * create call supplies the REEditTimeline it returns. Instance methods return null or false when
 * invalidObject() reports the timeline unusable, and otherwise forward the handle to native code.
 * destroy frees the native timeline and zeroes the handle, so code that creates a timeline frees
 * it when done, as the file-based helpers in RECompiler do.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.define.XavDef;
import com.lorvodex.library.videoedit.internal.XavObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class REEditTimeline extends XavObject {
    private static final String TAG = "REEditTimeline";

    /**
     * Plain holder that nativeGetResolution fills in place.
     */
    public static class Resolution {
        public int width;
        public int height;
    }

    /**
     * Rejects a zero or negative size with a log line. For example, 0 x 1080 returns null.
     */
    public static REEditTimeline createTimelineWithRes(int presetWidth, int presetHeight) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(presetWidth), new Integer(presetHeight), null, REEditTimeline.class, 57031);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (presetWidth <= 0 || presetHeight <= 0) {
            XHSLog.errorAppLog(TAG, "createTimelineWithRes: invalid presetWidth or presetHeight");
            return null;
        }

        return nativeCreateTimelineWithRes(presetWidth, presetHeight);
    }

    /**
     * Only the aspect ratio is checked here. presetWidth goes to native code as given.
     */
    public static REEditTimeline createTimeline(int aspectRatio, int presetWidth) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(aspectRatio), new Integer(presetWidth), null, REEditTimeline.class, 57027);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (!XavDef.VideoAspectRatio.isValid(aspectRatio)) return null;

        return nativeCreateTimeline(aspectRatio, presetWidth);
    }

    /**
     * A null or empty array returns null without logging. retouchLevel and colorFilterLevel are
     * passed through unchecked.
     */
    public static REEditTimeline createTimelineWithFileList(String[] filePaths, int retouchLevel, int colorFilterLevel) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(filePaths, new Integer(retouchLevel), new Integer(colorFilterLevel), null, REEditTimeline.class, 57035);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (filePaths == null || filePaths.length == 0) {
            return null;
        } else {
            return nativeCreateTimelineWithFileList(filePaths, retouchLevel, colorFilterLevel);
        }
    }

    /**
     * A null or empty path logs and returns null. The start and end positions are not checked
     * here. RECompiler passes 0 and -1 for the whole file, or a caller-supplied range.
     */
    public static REEditTimeline createTimelineWithFile(String filePath, long fileStartPos, long fileEndPos) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(filePath, new Long(fileStartPos), new Long(fileEndPos), null, REEditTimeline.class, 57034);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (filePath != null && !filePath.isEmpty()) {
            return nativeCreateTimelineWithFile(filePath, fileStartPos, fileEndPos);
        } else {
            XHSLog.errorAppLog(TAG, "Input fileUrl is null: " + filePath);
            return null;
        }
    }

    /**
     * Same path check as createTimelineWithFile, but a bad path returns null without a log line.
     */
    public static REEditTimeline createAudioTimeline(String filePath, long fileStartPos, long fileEndPos) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(filePath, new Long(fileStartPos), new Long(fileEndPos), null, REEditTimeline.class, 57036);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (filePath == null || filePath.isEmpty()) return null;
        return nativeCreateAudioTimeline(filePath, fileStartPos, fileEndPos);
    }

    /**
     * Builds the new timeline from the other timeline's native handle. A null argument returns
     * null.
     */
    public static REEditTimeline createFromXavEditTimeline(XavEditTimeline timeline) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(timeline, null, REEditTimeline.class, 57037);
        if (proxy.isSupported) {
            return (REEditTimeline) proxy.result;
        }
        if (timeline == null) return null;
        return nativeCreateFromXavEditTimeline(timeline.getInternalObject());
    }

    /**
     * The handle is zeroed after the native free, so a second call is stopped by the
     * invalidObject() check.
     */
    public void destroy() {
        if (PatchProxy.proxyVoid0Para(this, REEditTimeline.class, 57038)) return;
        if (invalidObject()) return;
        nativeDestroy(m_internalObject);
        m_internalObject = 0;
    }

    private native void nativeDestroy(long instance);

    public XavEditTrack getMainTrack() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REEditTimeline.class, 57043);
        if (proxy.isSupported) {
            return (XavEditTrack) proxy.result;
        }
        if (invalidObject()) return null;
        return nativeGetMainTrack(m_internalObject);
    }

    /**
     * Only track types 0 and 1 are accepted. The type is checked before the timeline's own
     * validity, so a bad type returns null either way.
     */
    public XavEditTrack appendTrack(int trackType) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(trackType), this, REEditTimeline.class, 57044);
        if (proxy.isSupported) {
            return (XavEditTrack) proxy.result;
        }
        if (isInValidTrackType(trackType)) {
            return null;
        }
        if (invalidObject()) return null;
        return nativeAppendTrack(m_internalObject, trackType);
    }

    public Resolution getVideoResolution() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REEditTimeline.class, 57041);
        if (proxy.isSupported) {
            return (Resolution) proxy.result;
        }
        if (invalidObject()) return null;
        // A fresh holder is filled by native code. When native reports failure it is discarded and
        // null is returned, so callers only see a result that native code reported as filled.
        REEditTimeline.Resolution res = new REEditTimeline.Resolution();
        if (!nativeGetResolution(m_internalObject, res)) return null;
        return res;
    }

    public boolean changeVideoResolution(int width, int height) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(width), new Integer(height), this, REEditTimeline.class, 57042);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // A destroyed timeline returns false before the size is checked. Either a zero or a
        // negative width or height is rejected with a log line.
        if (invalidObject()) return false;
        if (width <= 0 || height <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + width + "presetHeight = " + height);
            return false;
        }
        return nativeChangeVideoResolution(m_internalObject, width, height);
    }

    public boolean changeVideoFrameRate(int fps) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(fps), this, REEditTimeline.class, 57046);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (invalidObject()) return false;
        int timebaseNum;
        int timebaseDen = 1;
        // Only 1, 2, 5, 10, 15, 24, 25 and 30 fps are accepted. Each becomes a rate of fps over 1,
        // for example 24 gives 24/1. Any other value, such as 60, is logged and returns false.
        switch (fps) {
            case 1:
                timebaseNum = 1;
                break;
            case 2:
                timebaseNum = 2;
                break;
            case 5:
                timebaseNum = 5;
                break;
            case 10:
                timebaseNum = 10;
                break;
            case 15:
                timebaseNum = 15;
                break;
            case 24:
                timebaseNum = 24;
                break;
            case 25:
                timebaseNum = 25;
                break;
            case 30:
                timebaseNum = 30;
                break;
            default:
                XHSLog.errorAppLog(TAG, "videoFps is invalid:" + fps);
                return false;
        }
        return nativeChangeVideoFrameRate(m_internalObject, timebaseNum, timebaseDen);
    }

    /**
     * Returns true for any type other than 0 or 1.
     */
    private static boolean isInValidTrackType(int trackType) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(trackType), null, REEditTimeline.class, 57049);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return trackType != 0 && trackType != 1;
    }

    private static native REEditTimeline nativeCreateTimelineWithRes(int presetWidth, int presetHeight);
    private static native REEditTimeline nativeCreateTimeline(int aspectRatio, int presetWidth);
    private static native REEditTimeline nativeCreateTimelineWithFile(String filePath, long fileStartPos, long fileEndPos);
    private static native REEditTimeline nativeCreateAudioTimeline(String filePath, long fileStartPos, long fileEndPos);
    private static native REEditTimeline nativeCreateTimelineWithFileList(String[] filePaths, int retouchLevel, int colorFilterLevel);
    private static native REEditTimeline nativeCreateFromXavEditTimeline(long xavInstance);
    private native boolean nativeGetResolution(long instance, REEditTimeline.Resolution res);
    private native boolean nativeChangeVideoResolution(long instance, int width, int height);
    private native boolean nativeChangeVideoFrameRate(long instance, int numerator, int denominator);
    private native XavEditTrack nativeGetMainTrack(long instance);
    private native XavEditTrack nativeAppendTrack(long instance, int type);
}
