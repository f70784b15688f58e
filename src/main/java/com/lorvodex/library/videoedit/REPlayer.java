/*
 * Wraps one native player handle and forwards each playback, seek, display-window, frame-capture
 * and listener call to a matching native method, passing the handle and, where needed, the
 * internal handle taken from a timeline or view. Every public method except the constructor first
 * asks PatchProxy whether it supplies the result; if it does, that result is returned and the body
 * is skipped. Otherwise the body checks isValid and, on a handle of 0, returns false, null, -1 or
 * nothing. The handle is set in the constructor and cleared only by destroy, so any call after
 * destroy goes nowhere; all public methods but the constructor lock on the instance, so destroy
 * cannot run while another such call is using the handle.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.callback.IXavExtraSourceListener;
import com.lorvodex.library.videoedit.callback.IXavPlaybackListener;
import com.lorvodex.library.videoedit.callback.IXavPreviewDetectionListener;
import com.lorvodex.library.videoedit.callback.IXavREEditNotifyListener;
import com.lorvodex.library.videoedit.warpper.REBitmapWarpper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class REPlayer {


    private static final String TAG = "REPlayer";
    /**
     * Native player handle; 0 means no player exists, either never created or already destroyed,
     * and isValid gates every native call made with it on it being nonzero.
     */
    private long mPlayerInstance = 0;


    public REPlayer(int rotate)
    {
        // If nativeCreatePlayer returns 0, the object is still built but every later call takes
        // the invalid path.
        mPlayerInstance = nativeCreatePlayer(rotate);
    }

    public synchronized void destroy() {
        // When PatchProxy reports it handled the call, the native destroy is skipped and the
        // handle keeps its value.
        if (PatchProxy.proxyVoid0Para(this, REPlayer.class, 57062)) {
            return;
        }

        // A second destroy finds the handle at 0 and returns, so this path frees the native
        // instance at most once; isValid still logs an error on that second call.
        if (!isValid()) {
            return;
        }

        nativeDestroyInstance(mPlayerInstance);
        // Zeroing after the native free turns every later call into an early return instead of
        // passing a freed handle to native code.
        mPlayerInstance = 0;
    }

    public synchronized boolean isValid() {
        // Every other public method calls isValid while already holding the monitor, which works
        // because Java monitors are reentrant; its error log fires on each such call made on a
        // destroyed or never-created player.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, REPlayer.class, 57063);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if (mPlayerInstance == 0) {
            XHSLog.errorAppLog("REPlayer", "isValid: invalid instance");
            return false;
        }

        return true;
    }


    public synchronized  boolean prepare(REEditTimeline timeline,long nStartTime, long nFlags)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(timeline, Long.valueOf(nStartTime), Long.valueOf(nFlags), this, REPlayer.class, 57065);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        // The player is checked before timeline is touched, so a null timeline throws
        // NullPointerException only on a valid player; on an invalid one the method returns false.
        if(!isValid())
            return  false;

        return nativePrepareREEditTimeline(mPlayerInstance, timeline.getInternalObject(), nStartTime, nFlags);
    }

    public synchronized boolean playback(REEditTimeline timeline, long nFlags0, long nFlags1, int playbackMode) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(timeline, Long.valueOf(nFlags0), Long.valueOf(nFlags1), Integer.valueOf(playbackMode), this, REPlayer.class, 57067);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (!isValid()) {
            return false;
        }
        // Routed to nativePlaybackREEditTimeline, a separate native entry from the XavEditTimeline
        // overload, which takes one more long argument.
        return nativePlaybackREEditTimeline(mPlayerInstance, timeline.getInternalObject(), nFlags0, nFlags1, playbackMode);
    }




    /**
     * Same shape as the REEditTimeline overload but routed to nativePrepareEditTimeline; Java
     * picks the overload from the static type of the timeline argument.
     */
    public synchronized boolean prepare(XavEditTimeline timeline, long nStartTime, long nFlags)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(timeline, Long.valueOf(nStartTime), Long.valueOf(nFlags), this, REPlayer.class, 57066);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        return nativePrepareEditTimeline(mPlayerInstance, timeline.getInternalObject(), nStartTime, nFlags);
    }

    public synchronized boolean playback(XavEditTimeline timeline, long nFlags0, long nFlags1, int playbackMode,
                                        long nFlags2)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy5Para(timeline, Long.valueOf(nFlags0), Long.valueOf(nFlags1), Integer.valueOf(playbackMode), Long.valueOf(nFlags2), this, REPlayer.class, 57068);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        // The trailing nFlags2 has no counterpart in the REEditTimeline playback; playbackMode
        // stays an int while the three flags go through as longs.
        return nativePlaybackEditTimeline(mPlayerInstance, timeline.getInternalObject(), nFlags0, nFlags1, playbackMode,
                nFlags2);
    }

    public synchronized boolean seek(XavEditTimeline timeline, long nFlags0, int seekMode, long nFlags1) {
        PatchProxyResult proxyResult = PatchProxy.proxy4Para(timeline, Long.valueOf(nFlags0), Integer.valueOf(seekMode), Long.valueOf(nFlags1), this, REPlayer.class, 57071);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        // The last argument arrives in native code as the parameter named nPreviewFlag; the
        // REEditTimeline seek has no such argument.
        return nativeSeekEditTimeline(mPlayerInstance,timeline.getInternalObject(),nFlags0,seekMode,nFlags1);
    }

    public synchronized boolean refresh(XavEditTimeline timeline) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(timeline, this, REPlayer.class, 57070);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if (!isValid()) {
            return false;
        }

        // Only the player and timeline handles are passed, with no time, mode or flags.
        return nativeRefresh(mPlayerInstance, timeline.getInternalObject());
    }

    public synchronized boolean seek(REEditTimeline timeline, long nFlags0, int seekMode) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(timeline, Long.valueOf(nFlags0), Integer.valueOf(seekMode), this, REPlayer.class, 57069);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        return nativeSeekREEditTimeline(mPlayerInstance,timeline.getInternalObject(),nFlags0,seekMode);
    }

    public synchronized boolean isPlaying() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, REPlayer.class, 57088);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean isValid = isValid();
        boolean isPlaying = false;
        if (!isValid) {
            return false;
        }
        // True only when the native state equals 3; an invalid player gives false here, not the -1
        // that getState returns.
        if (nativeGetState(mPlayerInstance) == 3) {
            isPlaying = true;
        }
        return isPlaying;
    }

    public synchronized boolean isSeeking() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, REPlayer.class, 57090);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean isValid = isValid();
        boolean isSeeking = false;
        if (!isValid) {
            return false;
        }
        // Same test as isPlaying but against 4, so for any single state value at most one of
        // isPlaying and isSeeking is true.
        if (nativeGetState(mPlayerInstance) == 4) {
            isSeeking = true;
        }
        return isSeeking;
    }


    public synchronized void setVolume(int volume) {
        if (PatchProxy.proxyVoid1Para(new Integer(volume), this, REPlayer.class, 57064)) {
            return;
        }

        if(!isValid())
            return;

        // The int is widened to the long the native method declares; no range check is made here,
        // so any int, negative included, reaches native code.
        nativeSetVolume(mPlayerInstance,volume);
    }

    public synchronized void reclaimResources() {
        if (PatchProxy.proxyVoid0Para(this, REPlayer.class, 57086)) {
            return;
        }

        if(!isValid())
            return;

        // Unlike destroy, this leaves the handle nonzero, so isValid stays true and later calls
        // still reach native code.
        nativeReclaimResources(mPlayerInstance);
    }

    public synchronized int getState() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, REPlayer.class, 57087);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        if (!isValid()) {
            // -1 marks an invalid player; for example, after destroy getState returns -1 while
            // isPlaying and isSeeking both return false.
            return -1;
        }

        return nativeGetState(mPlayerInstance);
    }

    public synchronized boolean attachVideoDisplayWindow(XavTextureView surfaceView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(surfaceView, this, REPlayer.class, 57081);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (!isValid()) {
            return false;
        }

        // The view's handle is read once and passed with the player handle; no view lock is taken
        // on attach, while both detach overloads take one.
        return nativeAttachVideoDisplayWindow(mPlayerInstance, surfaceView.getInternalObject());
    }

    public synchronized boolean attachVideoDisplayWindow(XavSurfaceView surfaceView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(surfaceView, this, REPlayer.class, 57082);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        // Both view types reach the same nativeAttachVideoDisplayWindow; only where the handle
        // comes from differs.
        return nativeAttachVideoDisplayWindow(mPlayerInstance,surfaceView.getInternalObject());
    }




    public synchronized boolean detachVideoDisplayWindow(XavTextureView surfaceView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(surfaceView, this, REPlayer.class, 57083);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return false;

        // lockInternalObject is taken before getInternalObject is read and released only after the
        // native detach returns, so reading the handle and using it sit inside one locked span,
        // entered while the player monitor is already held.
        surfaceView.lockInternalObject();
        boolean result =  nativeDetachVideoDisplayWindow(mPlayerInstance,surfaceView.getInternalObject());
        surfaceView.unlockInternalObject();
        return  result;
    }

    public synchronized boolean detachVideoDisplayWindow(XavSurfaceView surfaceView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(surfaceView, this, REPlayer.class, 57084);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if(!isValid())
            return  false;

        // Same locked sequence as the XavTextureView overload.
        surfaceView.lockInternalObject();
        boolean result = nativeDetachVideoDisplayWindow(mPlayerInstance,surfaceView.getInternalObject());
        surfaceView.unlockInternalObject();
        return  result;
    }

    public synchronized void stop() {
        if (PatchProxy.proxyVoid0Para(this, REPlayer.class, 57080)) {
            return;
        }

        if (!isValid()) {
            return;
        }

        // The handle is kept, so prepare, playback and seek still reach native code after stop.
        nativeStop(mPlayerInstance);
    }


    public synchronized  REBitmapWarpper getCurrentDisplayImage(XavTextureView view)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(view, this, REPlayer.class, 57091);
        if (proxyResult.isSupported) {
            return (REBitmapWarpper) proxyResult.result;
        }
        if(!isValid())
            return  null;
        // The native result comes back as Object and is cast; a null passes through as null, and
        // an object of any other type would throw ClassCastException.
        return (REBitmapWarpper)nativeGetCurrentDisplayImage(mPlayerInstance, view.getInternalObject());
    }

    public synchronized  REBitmapWarpper getCurrentDisplayImage(XavSurfaceView view)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(view, this, REPlayer.class, 57093);
        if (proxyResult.isSupported) {
            return (REBitmapWarpper) proxyResult.result;
        }
        if(!isValid())
            return  null;
        return (REBitmapWarpper)nativeGetCurrentDisplayImage(mPlayerInstance, view.getInternalObject());
    }

    /**
     * Like most methods here, this one is synchronized on the player.
     */
    public synchronized void setFirstFrameCallBackData(boolean isEnable) {
        // The boolean is boxed only for the proxy check; the native call receives the primitive
        // value.
        if (PatchProxy.proxyVoid1Para(new Boolean(isEnable), this, REPlayer.class, 57094)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetFirstFrameCallBackData(mPlayerInstance, isEnable);
    }

    public synchronized Bitmap getCachedFrame() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, REPlayer.class, 57097);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (!isValid()) {
            // Null here means the player is invalid, and native code may also return null, so a
            // null result alone does not tell the caller which case occurred.
            return null;
        }
        return nativeGetCachedFrame(mPlayerInstance);
    }


    public synchronized void clearCachedFrame() {

        if (PatchProxy.proxyVoid0Para(this, REPlayer.class, 57100)) {
            return;
        }

        if(!isValid())
            return;

        nativeClearCachedFrame(mPlayerInstance);
    }

    public synchronized void setSceneInfo(String sceneInfo) {
        if (PatchProxy.proxyVoid1Para(sceneInfo, this, REPlayer.class, 57096)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        // The string is passed through as given; a null sceneInfo is not checked here and reaches
        // native code as null.
        nativeSetSceneInfo(mPlayerInstance, sceneInfo);
    }

    public synchronized void setPlaybackListener(IXavPlaybackListener iListener) {
        if (PatchProxy.proxyVoid1Para(iListener, this, REPlayer.class, 57074)) {
            return;
        }

        // On an invalid player the listener is not registered and the caller gets no signal beyond
        // isValid's log, since the method returns nothing.
        if(!isValid())
            return;
        nativeSetPlaybackListener(mPlayerInstance,iListener);
    }

    public synchronized void setEditNotifyListener(IXavREEditNotifyListener iListener)
    {
        // Same pattern as setPlaybackListener, each listener type going to its own native setter.
        if (PatchProxy.proxyVoid1Para(iListener, this, REPlayer.class, 57073)) {
            return;
        }
        if(!isValid())
            return;
        nativeSetEditNotifyListener(mPlayerInstance,iListener);
    }

    public synchronized void setPreviewDetectInfoListener(IXavPreviewDetectionListener iListener)
    {
        if (PatchProxy.proxyVoid1Para(iListener, this, REPlayer.class, 57076)) {
            return;
        }
        if(!isValid())
            return;
        nativeSetPreviewDetectInfoListener(mPlayerInstance,iListener);
    }

    public synchronized void setExtraSourceListener(IXavExtraSourceListener iListener) {
        if (PatchProxy.proxyVoid1Para(iListener, this, REPlayer.class, 57078)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetExtraSourceListener(mPlayerInstance, iListener);
    }

    /**
     * Only this native method produces a handle; the others take one as their first argument, and
     * all are private, so code outside this class reaches them only through the checked public
     * methods.
     */
    private native long nativeCreatePlayer(int rotate);

    private native void nativeDestroyInstance(long playerContext);

    private native boolean nativePrepareREEditTimeline(long playerContext, long timeline,long nStartTime, long nFlags);

    private native boolean nativePlaybackREEditTimeline(long playerContext, long timeline,long nFlags0, long nFlags1, int playbackMode);

    private native boolean nativePrepareEditTimeline(long playerContext, long timeline,long nStartTime, long nFlags);

    private native boolean nativePlaybackEditTimeline(long playerContext, long timeline,long nFlags0 ,long nFlags1 ,int playbackMode,long nFlags2);

    /**
     * nPreviewFlag receives the last argument of seek(XavEditTimeline, long, int, long).
     */
    private native boolean nativeSeekEditTimeline(long playerContext, long timeline,long nFlags0, int seekMode, long nPreviewFlag);

    private native boolean nativeRefresh(long playerContext, long timeline);

    private native boolean nativeSeekREEditTimeline(long playerContext, long timeline,long nFlags0, int seekMode);

    /**
     * Declared with a long volume, while setVolume passes an int that is widened on the call.
     */
    private native void nativeSetVolume(long playerContext, long volume);

    private native void nativeReclaimResources(long playerContext);

    private native int nativeGetState(long playerContext);

    private native boolean nativeAttachVideoDisplayWindow(long playerContext, long surfaceView);

    private native boolean nativeDetachVideoDisplayWindow(long playerContext, long surfaceView);

    private native void nativeStop(long playerContext);

    /**
     * Takes the same handle as the others, though the parameter is named playerInstance here.
     */
    private native void nativeSetFirstFrameCallBackData(long playerInstance, boolean isEnable);

    /**
     * Declared to return Object; both getCurrentDisplayImage overloads cast the result to
     * REBitmapWarpper.
     */
    private native Object nativeGetCurrentDisplayImage(long playerContext, long surfaceWindow);

    private native Bitmap nativeGetCachedFrame(long playerContext);

    private native void nativeSetSceneInfo(long playerContext, String sceneInfo);

    private native void nativeClearCachedFrame(long playerContext);

    private native void nativeSetPlaybackListener(long playerContext, IXavPlaybackListener listener);

    private native void nativeSetEditNotifyListener(long playerContext, IXavREEditNotifyListener listener);

    private native void nativeSetPreviewDetectInfoListener(long playerContext, IXavPreviewDetectionListener listener);

    private native void nativeSetExtraSourceListener(long playerContext, IXavExtraSourceListener listener);

}
