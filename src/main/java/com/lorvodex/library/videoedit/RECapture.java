/*
 * Wraps a native capture engine behind a long handle that the constructor creates and destroy
 * releases, and forwards each Java call to a matching native method. Every public method first
 * offers the call to PatchProxy with a fixed numeric id, and returns early or returns the proxied
 * result when the proxy takes it. Otherwise it checks isValid and falls back to false, null,
 * CaptureModeNormal or no action while the handle is 0. Display windows, listeners, capture
 * settings and frames go down to native code, and sub-managers come back from it.
 */
package com.lorvodex.library.videoedit;

import android.media.Image;

import com.lorvodex.library.videoedit.callback.IXavCaptureLivePhotoListener;
import com.lorvodex.library.videoedit.callback.IXavCapturePerformanceListener;
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener;
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener;
import com.lorvodex.library.videoedit.callback.IXavErrorReportListener;
import com.lorvodex.library.videoedit.callback.IXavRenderInfoReportListener;
import com.lorvodex.library.videoedit.capture.XavAudioManager;
import com.lorvodex.library.videoedit.capture.XavBeauty;
import com.lorvodex.library.videoedit.capture.XavCameraFilterManager;
import com.lorvodex.library.videoedit.capture.XavCaptureMessageManager;
import com.lorvodex.library.videoedit.capture.XavZeusCaptureFilter;
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame;
import com.lorvodex.library.videoedit.define.XavPreviewDetectedInfo;
import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

/**
 * Lifecycle, validity and window methods are synchronized on the instance. The other forwarders
 * take the lock only inside their isValid check and release it before the native call.
 */
public class RECapture {
    private static final String TAG = "RECapture";

    /**
     * Native engine handle. isValid treats 0, and only 0, as invalid, which covers both failed
     * creation and a completed destroy.
     */
    private long mCaptureInstance = 0;

    public RECapture() {
        // If native creation returns 0, the object stays invalid and every later call falls back
        // to its default result.
        mCaptureInstance = nativeCreateInstance();
    }

    /**
     * Static holder for listeners that are set with no RECapture handle, so they apply
     * library-wide and can be set before any instance exists.
     */
    public static class ZeusCaptureInfoReport {
        public static void setErrorReportListener(IXavErrorReportListener listener) {
            // Passes null as the receiver because the method is static. A true result means the
            // proxy handled the call and nothing below runs.
            if (PatchProxy.proxyVoid1Para(listener, null, ZeusCaptureInfoReport.class, 56853)) {
                return;
            }
            // When RERunTime reports it is not loaded, the listener is dropped with no log or
            // error, and the call has no lasting effect.
            if (!RERunTime.isLoaded()) {
                return;
            }
            nativeSetErrorReportListener(listener);
        }

        public static void setRenderInfoListener(IXavRenderInfoReportListener listener) {
            if (PatchProxy.proxyVoid1Para(listener, null, ZeusCaptureInfoReport.class, 56854)) {
                return;
            }
            // Same load guard as the error listener: nothing reaches native code until RERunTime
            // reports it is loaded.
            if (!RERunTime.isLoaded()) {
                return;
            }
            nativeSetZeusReportListener(listener);
        }
    }

    /**
     * Each value mirrors an integer exchanged with native code. getCaptureMode indexes values() by
     * that integer, so every value must equal its ordinal (0, 1, 2), and any new constant has to
     * keep that order.
     */
    public enum CaptureMode {
        CaptureModeNormal(0),
        CaptureModeLivePhotoCachePacket(1),
        CaptureModeLivePhotoSavePixelBuffer(2);

        private int value;

        CaptureMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Java monitors are reentrant, so destroy and the attach and detach methods can call this
     * while already holding the instance lock.
     */
    public synchronized boolean isValid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56859);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mCaptureInstance == 0) {
            // Logs on every check against a 0 handle, so each call made after destroy produces one
            // error log line.
            XHSLog.errorAppLog(TAG, "isValid: invalid instance");
            return false;
        }
        return true;
    }

    /**
     * Releases and clears the handle under the lock. Afterwards every method sees 0 and does
     * nothing, and a second destroy only logs from isValid.
     */
    public synchronized void destroy() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56858)) {
            return;
        }
        if (isValid()) {
            nativeDestroyInstance(mCaptureInstance);
            // Zeroing after the native release keeps later calls from passing the released handle
            // back to native code.
            mCaptureInstance = 0;
        }
    }

    /**
     * Returns false without touching native code when the handle is invalid, the window is null or
     * its internal object is 0. Otherwise it returns the native result.
     */
    public synchronized boolean attachVideoDisplayWindow(XavWebView window) {
        PatchProxyResult result = PatchProxy.proxy1Para(window, this, RECapture.class, 56860);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        if (window == null || window.getInternalObject() == 0) {
            return false;
        }
        return nativeAttachVideoDisplayWindow(mCaptureInstance, window.getInternalObject());
    }

    public synchronized void detachVideoDisplayWindow(XavWebView window) {
        if (PatchProxy.proxyVoid1Para(window, this, RECapture.class, 56861)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        // The lock and unlock bracket both the read of the window handle and the native detach
        // call, so the handle cannot be read outside that span.
        window.lockInternalObject();
        long windowNative = window.getInternalObject();
        nativeDetachVideoDisplayWindow(mCaptureInstance, windowNative);
        window.unlockInternalObject();
    }

    public synchronized boolean attachVideoDisplayWindow(XavSurfaceView window) {
        PatchProxyResult result = PatchProxy.proxy1Para(window, this, RECapture.class, 56862);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        if (window == null || window.getInternalObject() == 0) {
            return false;
        }
        // Same checks as the web-view variant: a null window or an internal object of 0 gives
        // false before any native call.
        return nativeAttachVideoDisplayWindow(mCaptureInstance, window.getInternalObject());
    }

    /**
     * Unlike attach, a null window is still forwarded, as handle 0, and the native boolean result
     * is discarded.
     */
    public synchronized void detachVideoDisplayWindow(XavSurfaceView window) {
        if (PatchProxy.proxyVoid1Para(window, this, RECapture.class, 56864)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        long windowNativeObject = 0;
        if (window != null) {
            windowNativeObject = window.getInternalObject();
        }
        nativeDetachVideoDisplayWindow(mCaptureInstance, windowNativeObject);
    }

    public synchronized boolean attachVideoDisplayWindow(XavTextureView window) {
        PatchProxyResult result = PatchProxy.proxy1Para(window, this, RECapture.class, 56865);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            return false;
        }
        if (window == null || window.getInternalObject() == 0) {
            return false;
        }
        // Returns the native result only after the handle and the window's internal object are
        // both confirmed non-zero.
        return nativeAttachVideoDisplayWindow(mCaptureInstance, window.getInternalObject());
    }

    /**
     * Behaves like the surface-view variant: a null window becomes handle 0 and the native result
     * is ignored.
     */
    public synchronized void detachVideoDisplayWindow(XavTextureView window) {
        if (PatchProxy.proxyVoid1Para(window, this, RECapture.class, 56866)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        long windowNativeObject = 0;
        if (window != null) {
            windowNativeObject = window.getInternalObject();
        }
        nativeDetachVideoDisplayWindow(mCaptureInstance, windowNativeObject);
    }

    /**
     * Forwards the foreground transition only; nothing is cached on the Java side, so repeated
     * calls each reach native code.
     */
    public void willEnterForeground() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56867)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeWillEnterForeground(mCaptureInstance);
    }

    /**
     * Mirrors willEnterForeground; neither method tracks which state was entered last.
     */
    public void willEnterBackground() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56868)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeWillEnterBackground(mCaptureInstance);
    }

    /**
     * The listener goes to native code as given, including null.
     */
    public void setCaptureTakePictureListener(IXavCaptureTakePictureListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECapture.class, 56870)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetCaptureTakePictureListener(mCaptureInstance, listener);
    }

    /**
     * Forwarded unchanged, like the other listener setters; no Java-side reference is kept.
     */
    public void setCaptureRecordListener(IXavCaptureRecordListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECapture.class, 56872)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetCaptureRecordListener(mCaptureInstance, listener);
    }

    public void setCaptureLivePhotoListener(IXavCaptureLivePhotoListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECapture.class, 56875)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetCaptureLivePhotoListener(mCaptureInstance, listener);
    }

    /**
     * Both periods are forwarded without validation, so minPeriod may exceed maxPeriod. The native
     * declaration names them performancePeroid_ms and maxCallBackPeroid_ms.
     */
    public void setCapturePerformanceListener(IXavCapturePerformanceListener listener, float minPeriod, float maxPeriod) {
        if (PatchProxy.proxyVoid3Para(listener, new Float(minPeriod), new Float(maxPeriod), this, RECapture.class, 56877)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetCapturePerformanceListener(mCaptureInstance, listener, minPeriod, maxPeriod);
    }

    public void setCapturePerformanceListener(IXavCapturePerformanceListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECapture.class, 56874)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        // Both periods default to 18, so this overload behaves like
        // setCapturePerformanceListener(listener, 18f, 18f).
        float minPeriod = 18.0f;
        float maxPeriod = 18.0f;
        nativeSetCapturePerformanceListener(mCaptureInstance, listener, minPeriod, maxPeriod);
    }

    /**
     * Both times pass through unchecked: nothing requires start to precede stop or either to be
     * non-negative.
     */
    public void setCaptureTime(long startTime_ms, long stopTime_ms) {
        if (PatchProxy.proxyVoid2Para(new Long(startTime_ms), new Long(stopTime_ms), this, RECapture.class, 56883)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        nativeSetCaptureTime(mCaptureInstance, startTime_ms, stopTime_ms);
    }

    public void setCaptureMode(CaptureMode captureMode) {
        if (PatchProxy.proxyVoid1Para(captureMode, this, RECapture.class, 56879)) {
            return;
        }
        if (!isValid()) {
            return;
        }
        // Sends the enum's int value; for example, CaptureModeLivePhotoSavePixelBuffer sends 2. A
        // null captureMode throws NullPointerException here.
        nativeSetCaptureMode(mCaptureInstance, captureMode.getValue());
    }

    public CaptureMode getCaptureMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56881);
        if (result.isSupported) {
            return (CaptureMode) result.result;
        }
        if (!isValid()) {
            return CaptureMode.CaptureModeNormal;
        }
        // Maps the native int back by ordinal, so 1 yields CaptureModeLivePhotoCachePacket. A
        // value outside 0..2 throws ArrayIndexOutOfBoundsException.
        return CaptureMode.values()[nativeGetCaptureMode(mCaptureInstance)];
    }

    public void startCaptureCache() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56886)) {
            return;
        }
        // Takes no arguments; with a 0 handle it returns without logging anything beyond isValid's
        // own line.
        if (!isValid()) return;
        nativeStartCaptureCache(mCaptureInstance);
    }

    public void clearCaptureCache() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56887)) {
            return;
        }
        // Forwarded with no Java-side state change, so calling it before startCaptureCache is left
        // to native code.
        if (!isValid()) return;
        nativeClearCaptureCache(mCaptureInstance);
    }

    public boolean setLivePhotoCachePath(String cachePath, String keyFramePath) {
        PatchProxyResult result = PatchProxy.proxy2Para(cachePath, keyFramePath, this, RECapture.class, 56889);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) return false;
        // Both paths are required: an empty one returns false before native code, and a null one
        // throws from isEmpty.
        if (cachePath.isEmpty() || keyFramePath.isEmpty()) return false;
        return nativeSetLivePhotoCachePath(mCaptureInstance, cachePath, keyFramePath);
    }

    /**
     * photoCount_10ms and livePhotoID are forwarded unchecked; only savePath is tested for
     * emptiness.
     */
    public boolean takeLivePhoto(String savePath, int photoCount_10ms, String livePhotoID) {
        PatchProxyResult result = PatchProxy.proxy3Para(savePath, new Integer(photoCount_10ms), livePhotoID, this, RECapture.class, 56892);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) return false;
        if (savePath.isEmpty()) return false;

        return nativeTakeLivePhoto(mCaptureInstance, savePath, photoCount_10ms, livePhotoID);
    }

    public boolean startRecording(String recordingPath, int expectedDuration_ms) {
        PatchProxyResult result = PatchProxy.proxy2Para(recordingPath, new Integer(expectedDuration_ms), this, RECapture.class, 56896);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) return false;
        // expectedDuration_ms is not range-checked; only an empty path is rejected, and a null
        // path throws from isEmpty.
        if (recordingPath.isEmpty()) return false;
        return nativeStartRecording(mCaptureInstance, recordingPath, expectedDuration_ms);
    }

    public void stopRecording() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56898)) {
            return;
        }
        if (!isValid()) return;
        // stopRecording and cancelRecording both forward with just the handle, so any difference
        // between them lies in native code.
        nativeStopRecording(mCaptureInstance);
    }

    public void cancelRecording() {
        if (PatchProxy.proxyVoid0Para(this, RECapture.class, 56900)) {
            return;
        }
        if (!isValid()) return;
        nativeCancelRecording(mCaptureInstance);
    }

    /**
     * savePath is forwarded without the empty-string check that takeLivePhoto and startRecording
     * apply.
     */
    public void takePicture(String savePath) {
        if (PatchProxy.proxyVoid1Para(savePath, this, RECapture.class, 56901)) {
            return;
        }
        if (!isValid()) return;
        nativeTakePicture(mCaptureInstance, savePath);
    }

    public boolean changeVideoResolution(int videoWidth, int videoHeight) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(videoWidth), new Integer(videoHeight), this, RECapture.class, 56903);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) return false;
        // Rejects zero or negative sizes before native code. For example, 1280x0 logs and returns
        // false, while 1280x720 logs the request and is forwarded.
        if (videoWidth <= 0 || videoHeight <= 0) {
            XHSLog.errorAppLog(TAG, "Invalid params presetWidth = " + videoWidth + "presetHeight = " + videoHeight);
            return false;
        } else {
            XHSLog.errorAppLog(TAG, "changeVideoResolution presetWidth = " + videoWidth + "presetHeight = " + videoHeight);
        }
        return nativeChangeVideoResolution(mCaptureInstance, videoWidth, videoHeight);
    }

    public boolean changeVideoFrameRate(int videoFrameRate) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(videoFrameRate), this, RECapture.class, 56905);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) return false;
        // The initial 25 never reaches native code unchanged by this path alone: every case
        // assigns a value and the default case returns.
        int videoFramePeriod = 25;
        // Accepts only 5, 10, 15, 24, 25 and 30, and passes the rate itself as the period
        // argument. For example, 30 sends (30, 1), while 60 logs and returns false.
        switch (videoFrameRate) {
            case 5:
                videoFramePeriod = 5;
                break;
            case 10:
                videoFramePeriod = 10;
                break;
            case 15:
                videoFramePeriod = 15;
                break;
            case 25:
                videoFramePeriod = 25;
                break;
            case 24:
                videoFramePeriod = 24;
                break;
            case 30:
                videoFramePeriod = 30;
                break;
            default:
                XHSLog.errorAppLog(TAG, "videoFps is invalid:" + videoFrameRate);
                return false;
        }
        // The third argument, named previewFrameJump in the native declaration, is fixed at 1.
        return nativeChangeVideoFrameRate(mCaptureInstance, videoFramePeriod, 1);
    }

    public void enableZeusEffect(boolean enableZeusEffect) {
        if (PatchProxy.proxyVoid1Para(new Boolean(enableZeusEffect), this, RECapture.class, 56908)) {
            return;
        }
        if (!isValid()) return;
        // Passes the flag straight through; the Java side keeps no record of whether the effect is
        // on.
        nativeEnableZeusEffect(mCaptureInstance, enableZeusEffect);
    }

    public void processVideoFrame(XavCaptureVideoFrame frame) {
        if (PatchProxy.proxyVoid1Para(frame, this, RECapture.class, 56921)) {
            return;
        }
        if (!isValid()) return;
        if (frame == null) return;
        // Unpacks the frame into JNI arguments. Each enum field goes through getValue, so all of
        // them must be non-null, while the byte data, texture id, transform matrix and Image are
        // passed as they are.
        nativeProcessVideoFrame(mCaptureInstance, frame.data, frame.pixelFormat.getValue(), frame.width, frame.height, frame.rotation.getValue(), frame.cameraFacing.getValue(), frame.saveAsImage, frame.saveAsImageUUID, frame.frameType.getValue(), frame.texID, frame.coloeRange.getValue(), frame.coloeSpace.getValue(), frame.transformMatrix, frame.deviceRotation.getValue(), frame.image);
    }

    /**
     * Each getter below returns null while the handle is 0, so callers must null-check. Every call
     * makes a fresh native call rather than reading a Java-side cache.
     */
    public XavBeauty getBeauty() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56909);
        if (result.isSupported) {
            return (XavBeauty) result.result;
        }
        if (!isValid()) return null;
        return nativeGetBeauty(mCaptureInstance);
    }

    public XavCameraFilterManager getCameraFilterManager() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56912);
        if (result.isSupported) {
            return (XavCameraFilterManager) result.result;
        }
        if (!isValid()) return null;
        return nativeGetCameraFilterManager(mCaptureInstance);
    }

    public XavCaptureMessageManager getMessageManager() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56914);
        if (result.isSupported) {
            return (XavCaptureMessageManager) result.result;
        }
        if (!isValid()) return null;
        return nativeGetMessageManager(mCaptureInstance);
    }

    public XavZeusCaptureFilter getZeusCaptureFilter() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56911);
        if (result.isSupported) {
            return (XavZeusCaptureFilter) result.result;
        }
        if (!isValid()) return null;
        return nativeGetZeusCaptureFilter(mCaptureInstance);
    }

    public XavAudioManager getAudioManager() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56917);
        if (result.isSupported) {
            return (XavAudioManager) result.result;
        }
        if (!isValid()) return null;
        return nativeGetAudioManager(mCaptureInstance);
    }

    public XavPreviewDetectedInfo getZeusPreviewDetectedInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RECapture.class, 56918);
        if (result.isSupported) {
            return (XavPreviewDetectedInfo) result.result;
        }
        if (!isValid()) return null;
        return nativeGetZeusPreviewDetectedInfo(mCaptureInstance);
    }

    /**
     * The static natives take no handle, which is why the nested listener setters work without an
     * instance.
     */
    private static native void nativeSetErrorReportListener(IXavErrorReportListener listener);

    private static native void nativeSetZeusReportListener(IXavRenderInfoReportListener listener);

    /**
     * Its result is stored as mCaptureInstance, and a 0 result makes the object permanently
     * invalid.
     */
    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instanceId);

    private native boolean nativeAttachVideoDisplayWindow(long instanceId, long videoWindow);

    /**
     * None of the detach methods uses this boolean result.
     */
    private native boolean nativeDetachVideoDisplayWindow(long instanceId, long videoWindow);

    private native void nativeWillEnterForeground(long instanceId);

    private native void nativeWillEnterBackground(long instanceId);

    private native void nativeSetCaptureTakePictureListener(long instanceId, IXavCaptureTakePictureListener listener);

    private native void nativeSetCaptureRecordListener(long instanceId, IXavCaptureRecordListener listener);

    private native void nativeSetCaptureLivePhotoListener(long instanceId, IXavCaptureLivePhotoListener listener);

    private native void nativeSetCapturePerformanceListener(long instanceId, IXavCapturePerformanceListener listener, float performancePeroid_ms, float maxCallBackPeroid_ms);

    private native void nativeSetCaptureTime(long instanceId, long startTime_ms, long stopTime_ms);

    private native void nativeSetCaptureMode(long instanceId, int captureMode);

    private native int nativeGetCaptureMode(long instanceId);

    private native void nativeStartCaptureCache(long instanceId);

    private native void nativeClearCaptureCache(long instanceId);

    private native boolean nativeSetLivePhotoCachePath(long instanceId, String cachePath, String keyFramePath);

    private native boolean nativeTakeLivePhoto(long instanceId, String savePath, int photoCount_10ms, String livePhotoID);

    private native boolean nativeStartRecording(long instanceId, String recordingPath, int expectedDuration_ms);

    private native void nativeStopRecording(long instanceId);

    private native void nativeCancelRecording(long instanceId);

    private native void nativeTakePicture(long instanceId, String savePath);

    private native boolean nativeChangeVideoResolution(long instanceId, int videoWidth, int videoHeight);

    /**
     * Receives the accepted frame rate as videoFramePeriod and the constant 1 as previewFrameJump.
     */
    private native boolean nativeChangeVideoFrameRate(long instanceId, int videoFramePeriod, int previewFrameJump);

    private native void nativeEnableZeusEffect(long instanceId, boolean enableZeusEffect);

    /**
     * Argument order must match the call in processVideoFrame exactly: imageID receives
     * saveAsImageUUID and nodeObject receives the frame's Image.
     */
    private native void nativeProcessVideoFrame(long instanceId,
                                                byte[] data,
                                                int pixelFormat,
                                                int width, int height,
                                                int rotation, int cameraFacing,
                                                boolean saveAsImage, String imageID,
                                                int frameType, int texID,
                                                int colorRange,
                                                int colorSpace,
                                                float[] transformMatrix,
                                                int deviceRotation,
                                                Image nodeObject);

    private native XavBeauty nativeGetBeauty(long instanceId);

    private native XavCameraFilterManager nativeGetCameraFilterManager(long instanceId);

    private native XavCaptureMessageManager nativeGetMessageManager(long instanceId);

    private native XavZeusCaptureFilter nativeGetZeusCaptureFilter(long instanceId);

    private native XavAudioManager nativeGetAudioManager(long instanceId);

    private native XavPreviewDetectedInfo nativeGetZeusPreviewDetectedInfo(long instanceId);
}
