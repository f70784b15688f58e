/*
 * Wraps a native player handle, created in the constructor from a flag, together with a
 * XavEditTimeline built from one media file, and routes playback, seeking, pausing, display
 * attachment and listener registration to native calls that take that handle. A resource must be
 * loaded before play, seek or getDuration can succeed, because these check both the handle and the
 * timeline. Each public method first asks PatchProxy for a result and returns it when the result
 * is marked supported. Most methods then check isValid and return false, 0 or -1, or do nothing,
 * while the handle is 0. destroy frees the handle and sets it to 0 so that later guarded calls
 * fail, then destroys the timeline.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.callback.IXavPlaybackListener;
import com.lorvodex.library.videoedit.callback.IXavPreviewDetectionListener;
import com.lorvodex.library.videoedit.media.XavAVFileInfo;
import com.lorvodex.library.videoedit.utils.XavAVFileInfoUtil;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavAVPlayer {

    public static final String TAG = "XavAVPlayer";

    /**
     * End of the playback range passed to native play; each load sets it to the file's duration.
     */
    private long endTime;
    /**
     * Native player handle; 0 means creation returned nothing or destroy has run, and isValid
     * treats it as unusable.
     */
    private long mPlayerInstance = 0;

    /**
     * Flag given at construction and passed to nativeCreateInstances; it is separate from the
     * per-call flags given to play and seek.
     */
    private int mFlag;

    /**
     * Timeline for the currently loaded file; each loadResource replaces it, and it stays null
     * until the first load.
     */
    private XavEditTimeline reEditTimeline = null;

    /**
     * Reset to 0 on every load; it is used as the timeline start and subtracted in getDuration,
     * while play(long, int) takes its own start parameter that shadows this field.
     */
    private long startTime;

    public boolean mIsUsing = false;

    public String mFilePath;

    /**
     * The native instance is created at once; if nativeCreateInstances returns 0, every method
     * guarded by isValid fails.
     */
    public XavAVPlayer(int flag) {
        mFlag = flag;
        mPlayerInstance = nativeCreateInstances(flag);
        mIsUsing = true;
    }

    /**
     * Returns false, and logs an error, both before any resource is loaded and when the timeline
     * reports invalidObject.
     */
    private synchronized boolean isTimelineValid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57126);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (reEditTimeline == null || reEditTimeline.invalidObject()) {
            XHSLog.errorAppLog(TAG, "isValid: Timeline invalid instance");
            return false;
        }
        return true;
    }

    private native boolean nativeAttachVideoDisplayWindow(
            long playerInstance, long windowInstance);

    private native long nativeCreateInstances(int flag);

    private native void nativeDestroyInstances(long instance);

    private native boolean nativeDetachVideoDisplayWindow(
            long playerInstance, long windowInstance);

    private native int nativeGetState(long instance);

    private native boolean nativePause(long instance);

    private native boolean nativePlaybackEditTimeline(
            long instance, long timeline, long startTime, long endTime, int flag);

    private native void nativeReclaimResources(long instance);

    private native boolean nativeSeekREEditTimeline(
            long instance, long timeline, long seekPosition, int flag);

    private native void nativeSetPlaybackListener(
            long instance, IXavPlaybackListener listener);

    private native void nativeSetPreviewDetectInfoListener(
            long instance, IXavPreviewDetectionListener listener);

    /**
     * Hands the view's internal object to the same native attach used for XavPlayerView; with a 0
     * handle it returns false and never reaches native code.
     */
    public synchronized boolean attachVideoDisplaySurfaceWindow(XavPlayerSurfaceView view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, this, XavAVPlayer.class, 57149);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        return (nativeAttachVideoDisplayWindow(mPlayerInstance, view.getInternalObject()));
    }

    public synchronized boolean attachVideoDisplayWindow(XavPlayerView view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, this, XavAVPlayer.class, 57146);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        return (nativeAttachVideoDisplayWindow(mPlayerInstance, view.getInternalObject()));
    }

    /**
     * Pause and reclaim run before the handle is freed because both need a nonzero handle. Once
     * mPlayerInstance is 0, they and every other guarded call return early. The timeline is
     * destroyed whether or not the handle was valid.
     */
    public synchronized void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavAVPlayer.class, 57138)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "xav destroy");
        if (isValid()) {
            pause();
            reclaimResources();
            nativeDestroyInstances(mPlayerInstance);
            mPlayerInstance = 0;
        }
        if (isTimelineValid()) {
            reEditTimeline.destroy();
        }
    }

    /**
     * Mirrors attachVideoDisplaySurfaceWindow, passing the view's internal object to the native
     * detach.
     */
    public synchronized boolean detachVideoDisplaySurfaceWindow(XavPlayerSurfaceView view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, this, XavAVPlayer.class, 57151);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        return (nativeDetachVideoDisplayWindow(mPlayerInstance, view.getInternalObject()));
    }

    public synchronized boolean detachVideoDisplayWindow(XavPlayerView view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, this, XavAVPlayer.class, 57148);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        return (nativeDetachVideoDisplayWindow(mPlayerInstance, view.getInternalObject()));
    }

    /**
     * Reads the position from the timeline rather than the native player and never checks the
     * handle; it returns 0 while no usable timeline is loaded.
     */
    public long getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57140);
        if (result.isSupported) {
            return (Long) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav get current position");
        if (isTimelineValid()) {
            return reEditTimeline.getCurrentPosition();
        }

        return 0L;
    }

    /**
     * With startTime always 0 after a load, a file whose info reports duration 5000 gives 5000 - 0
     * = 5000. The result is 0 if either the handle or the timeline is unusable.
     */
    public long getDuration() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57139);
        if (result.isSupported) {
            return (Long) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav get duration");
        if (!isValid() || !isTimelineValid()) {
            return 0L;
        }
        return endTime - startTime;
    }

    /**
     * Returns -1 without a valid handle, so callers can tell a dead player from any native state
     * code.
     */
    public synchronized int getState() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57142);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav get state");
        if (!isValid()) {
            return -1;
        }
        return nativeGetState(mPlayerInstance);
    }

    /**
     * True only when the native state code equals 3.
     */
    public synchronized boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57143);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav is playing");
        if (!isValid()) {
            return false;
        }
        return nativeGetState(mPlayerInstance) == 3;
    }

    /**
     * True only when the native state code equals 4.
     */
    public synchronized boolean isSeeking() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57144);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav is seeking");
        if (!isValid()) {
            return false;
        }
        return nativeGetState(mPlayerInstance) == 4;
    }

    public synchronized boolean isValid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57125);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mPlayerInstance == 0) {
            XHSLog.errorAppLog(TAG, "isValid: invalid instance");
            return false;
        }
        return true;
    }

    /**
     * A null info returns false and leaves all state untouched. Otherwise the path and range are
     * overwritten first, and an existing usable timeline is paused and destroyed before the new
     * one is created. The return value reports whether the new timeline is usable.
     */
    public boolean loadResource(XavAVFileInfo info) {
        PatchProxyResult result = PatchProxy.proxy1Para(info, this, XavAVPlayer.class, 57127);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (info == null) {
            return false;
        }
        mFilePath = info.filePath;
        startTime = 0;
        endTime = info.duration;
        if (reEditTimeline != null && !reEditTimeline.invalidObject()) {
            pause();
            reEditTimeline.destroy();
        }
        reEditTimeline = XavEditTimeline.createTimeline(mFilePath, startTime, endTime);
        return reEditTimeline != null && !reEditTimeline.invalidObject();
    }

    public boolean pause() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57135);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav pause ");
        if (!isValid()) {
            return false;
        }
        return nativePause(mPlayerInstance);
    }

    /**
     * Resumes from the timeline's current position by delegating to play(long, int), which plays
     * to endTime.
     */
    public boolean play(int flag) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(flag), this, XavAVPlayer.class, 57130);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav play flag" + flag);
        if (!isValid() || !isTimelineValid()) {
            return false;
        }
        return play(reEditTimeline.getCurrentPosition(), flag);
    }

    /**
     * Skipped without a valid handle; destroy calls it after pausing and before freeing the
     * handle.
     */
    public void reclaimResources() {
        if (PatchProxy.proxyVoid0Para(this, XavAVPlayer.class, 57145)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "xav is reclaimResources");
        if (!isValid()) {
            return;
        }
        nativeReclaimResources(mPlayerInstance);
    }

    /**
     * Delegates to seek(long, int) with flag 0.
     */
    public boolean seek(long seekPosition) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(seekPosition), this, XavAVPlayer.class, 57132);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav seek " + seekPosition);
        return seek(seekPosition, 0);
    }

    /**
     * The listener reaches native code only while the handle is valid; otherwise it is dropped
     * without error beyond the log line.
     */
    public void setPlaybackListener(IXavPlaybackListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavAVPlayer.class, 57136)) {
            return;
        }
        XHSLog.errorAppLog(TAG, "set play listener");
        if (!isValid()) {
            return;
        }
        nativeSetPlaybackListener(mPlayerInstance, listener);
    }

    /**
     * Like setPlaybackListener, registration is silently skipped when the handle is 0.
     */
    public void setPreviewDetectionListener(IXavPreviewDetectionListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavAVPlayer.class, 57137)) {
            return;
        }
        XHSLog.errorAppLog(TAG, "set preview detection listener");
        if (!isValid()) {
            return;
        }
        nativeSetPreviewDetectInfoListener(mPlayerInstance, listener);
    }

    /**
     * Passes the timeline's internal object so that native code seeks within the loaded file; it
     * fails when either the handle or the timeline is unusable.
     */
    public boolean seek(long seekPosition, int flag) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Long(seekPosition), new Integer(flag), this, XavAVPlayer.class, 57134);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid() || !isTimelineValid()) {
            return false;
        }
        return nativeSeekREEditTimeline(
                mPlayerInstance, reEditTimeline.getInternalObject(), seekPosition, flag);
    }

    /**
     * Plays from the given start to the endTime field set by the last load, so the end cannot be
     * chosen per call.
     */
    public boolean play(long startTime, int flag) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Long(startTime), new Integer(flag), this, XavAVPlayer.class, 57131);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid() || !isTimelineValid()) {
            return false;
        }
        return nativePlaybackEditTimeline(
                mPlayerInstance, reEditTimeline.getInternalObject(), startTime, endTime, flag);
    }

    /**
     * Builds file info from the path and resource name through XavAVFileInfoUtil and returns false
     * if that yields null. It then repeats the same replace-the-timeline steps as
     * loadResource(XavAVFileInfo).
     */
    public boolean loadResource(String filePath, String resourceFileName) {
        PatchProxyResult result = PatchProxy.proxy2Para(filePath, resourceFileName, this, XavAVPlayer.class, 57129);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        XHSLog.debugAppLog(TAG, "xav load resource " + filePath);
        XavAVFileInfo avFileInfo = XavAVFileInfoUtil.getAVFileInfoFromFile(filePath, resourceFileName);
        if (avFileInfo == null) {
            return false;
        }
        mFilePath = avFileInfo.filePath;
        startTime = 0;
        endTime = avFileInfo.duration;
        if (reEditTimeline != null && !reEditTimeline.invalidObject()) {
            pause();
            reEditTimeline.destroy();
        }
        reEditTimeline = XavEditTimeline.createTimeline(mFilePath, startTime, endTime);
        return reEditTimeline != null && !reEditTimeline.invalidObject();
    }

    /**
     * Returns the construction flag, not any flag passed to play or seek.
     */
    public int getFlag() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAVPlayer.class, 57122);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mFlag;
    }
}
