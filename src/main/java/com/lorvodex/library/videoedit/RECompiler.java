/*
 * Wraps a native video compiler whose handle is kept in mCompilerInstance, where 0 means no
 * instance: the constructor creates it, destroy or destroyAsync frees it, and the compile, control
 * and query methods check isValid before passing the handle to a native call. Timelines, either
 * REEditTimeline or XavEditTimeline, reach native code as their internal handle.
 * compileReverseFile and fileTranscode build a temporary REEditTimeline from a file, hand it to
 * compile and then destroy it. The handle has two guards: the object's monitor, held by the
 * synchronized methods, and mDestroyLock, held by both destroy paths and by exportImage. Most
 * public methods first ask PatchProxy, and when it reports the call as handled they return its
 * result and skip their own body.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.abtest.XYExperimentKt;
import com.lorvodex.library.videoedit.callback.IXavCompileListener;
import com.lorvodex.library.videoedit.callback.IXavExtraSourceListener;
import com.lorvodex.library.videoedit.callback.IXavREEditNotifyListener;
import com.lorvodex.library.videoedit.define.XavCompileConfig;
import com.lorvodex.library.videoedit.internal.XavAIGCMetadataUtils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RECompiler {

    private static final String TAG = "RECompiler";
    /**
     * One thread shared by every RECompiler, so asynchronous destroys run one at a time, in the
     * order they were submitted.
     */
    private static final ExecutorService sDestroyExecutor = Executors.newSingleThreadExecutor();

    /**
     * Only the constructor and the two destroy paths write this field, and the destroy paths hold
     * both mDestroyLock and the monitor when they reset it to 0.
     */
    private long mCompilerInstance = 0;
    /**
     * Taken before the monitor by both destroy paths. exportImage holds it for its whole native
     * call, so the handle cannot be freed during an export. Any new code that takes both guards
     * must take this lock first, or it risks deadlock with destroy.
     */
    private final Lock mDestroyLock = new ReentrantLock();

    /**
     * Its int value is what nativeExportImage receives, for example WEBP is sent as 2.
     */
    public enum ImageExportFormat {
        AUTO(0), PNG(1), WEBP(2);

        private int value;

        ImageExportFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The native result is not checked here. If native creation returns 0, isValid fails from then
     * on, and every method returns its failure value or does nothing.
     */
    public RECompiler(int useHwEncoder) {
        mCompilerInstance = nativeCreateCompiler(useHwEncoder);
    }

    /**
     * Returns at once, before the handle is freed, so isValid can still be true right after the
     * call and the caller never learns the outcome.
     */
    public void destroyAsync() {
        if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56963)) {
            return;
        }
        sDestroyExecutor.submit(() -> {
            if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56992)) {
                return;
            }
            // The lock is taken before the monitor, in the same order as destroy, so the worker
            // waits for any export or synchronized call that is running.
            mDestroyLock.lock();
            try {
                synchronized (this) {
                    // This 0 check makes repeated destroy or destroyAsync calls harmless: only the
                    // first one reaching here frees the native instance.
                    if (mCompilerInstance != 0) {
                        nativeDestroyInstance(mCompilerInstance);
                        mCompilerInstance = 0;
                    }
                }
            } finally {
                mDestroyLock.unlock();
            }
        });
    }

    /**
     * Frees the native instance at once and returns 0. It returns -1 when the instance was already
     * freed or never created. It blocks until any running synchronized call or export has
     * finished.
     */
    public int destroy() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RECompiler.class, 56962);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        mDestroyLock.lock();
        try {
            synchronized (this) {
                if (mCompilerInstance != 0) {
                    nativeDestroyInstance(mCompilerInstance);
                    mCompilerInstance = 0;
                    return 0;
                }
                return -1;
            }
        } finally {
            mDestroyLock.unlock();
        }
    }

    /**
     * Logs an error each time it finds no instance, so callers that poll it on a destroyed
     * compiler produce one log line per call.
     */
    public synchronized boolean isValid() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RECompiler.class, 56964);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (mCompilerInstance == 0) {
            XHSLog.errorAppLog(TAG, "isValid: invalid instance");
            return false;
        } else {
            return true;
        }
    }

    public synchronized void setCompileListener(IXavCompileListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECompiler.class, 56976)) return;
        // When the instance is gone the listener is dropped without any error return, and the same
        // holds for the other two listener setters.
        if (!isValid()) return;
        nativeSetCompileListener(mCompilerInstance, listener);
    }

    public synchronized void setEditNotifyListener(IXavREEditNotifyListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECompiler.class, 56977)) return;
        if (!isValid()) return;
        nativeSetEditNotifyListener(mCompilerInstance, listener);
    }

    public synchronized void setExtraSourceListener(IXavExtraSourceListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, RECompiler.class, 56978)) return;
        if (!isValid()) return;
        nativeSetExtraSourceListener(mCompilerInstance, listener);
    }

    /**
     * Compiles inputFile played backwards into outputFile. It returns false if the compiler is
     * invalid, the file yields no valid timeline, or the compile fails.
     */
    public synchronized boolean compileReverseFile(String inputFile, String outputFile) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(inputFile, outputFile, this, RECompiler.class, 56974);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;

        // The same 0 and -1 range is passed on to compile below, so the whole range of the
        // timeline built here is what gets compiled.
        REEditTimeline timeline = REEditTimeline.createTimelineWithFile(inputFile, 0, -1);
        if (timeline == null || timeline.invalidObject()) {
            XHSLog.errorAppLog(TAG, "compileReverseFile: invalid timeline");
            return false;
        }
        // Only the first clip of the main track is flagged, so for a single-file timeline the
        // reversed output covers that clip.
        timeline.getMainTrack().getClipByIndex(0).setReverse(true);
        boolean ret = compile(timeline, outputFile, 0, -1, 0, null);
        // The temporary timeline is freed after compile returns, whether it succeeded or not,
        // because compile gives its result as a boolean and does not throw on failure.
        timeline.destroy();
        return ret;
    }

    /**
     * startTime and endTime are used twice: they trim the timeline built from the file, and they
     * are passed again as the compile range.
     */
    public synchronized boolean fileTranscode(String inputFile, long startTime, long endTime, int frameRate, String outputFile, int videoCodecId, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputFile, new Long(startTime), new Long(endTime), new Integer(frameRate), outputFile, new Integer(videoCodecId), config}, this, RECompiler.class, 56975);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;

        // OR-ed with the caller's codec id to form the compile flags. For example, videoCodecId 1
        // gives 0x40 | 1 = 0x41.
        final int COMPILE_MODE_FAST = 0x00000040;
        REEditTimeline timeline = REEditTimeline.createTimelineWithFile(inputFile, startTime, endTime);
        if (timeline == null || timeline.invalidObject()) {
            XHSLog.errorAppLog(TAG, "fileTranscode: invalid timeline");
            return false;
        }
        // A rejected rate, such as 60, which changeVideoFrameRate does not accept, is only logged.
        // The transcode still goes ahead at the timeline's existing rate.
        if (!timeline.changeVideoFrameRate(frameRate)) {
            XHSLog.errorAppLog(TAG, "fileTranscode change video frame rate failed, fps = " + frameRate);
        }
        boolean ret = compile(timeline, outputFile, startTime, endTime, COMPILE_MODE_FAST | videoCodecId, config);
        timeline.destroy();
        return ret;
    }

    public synchronized void reclaimResources() {
        if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56982)) return;
        if (!isValid()) return;
        nativeReclaimResources(mCompilerInstance);
    }

    /**
     * Returns true only when the native state equals 5. An invalid compiler reports false.
     */
    public synchronized boolean isCompiling() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RECompiler.class, 56983);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;
        return nativeGetState(mCompilerInstance) == 5;
    }

    /**
     * Cancel, resume and pause only forward to native code. No state is tracked on the Java side,
     * and each does nothing once the compiler is invalid.
     */
    public synchronized void cancelCompile() {
        if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56979)) return;
        if (!isValid()) return;
        nativeCancelCompile(mCompilerInstance);
    }

    public synchronized void resumeCompile() {
        if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56981)) return;
        if (!isValid()) return;
        nativeResumeCompile(mCompilerInstance);
    }

    public synchronized void pauseCompile() {
        if (PatchProxy.proxyVoid0Para(this, RECompiler.class, 56980)) return;
        if (!isValid()) return;
        nativePauseCompile(mCompilerInstance);
    }

    /**
     * Runs while holding the monitor, so destroy waits until the native compile call returns. The
     * config may be null, as compileReverseFile passes it.
     */
    public synchronized boolean compile(REEditTimeline timeline, String outputPath, long startUs, long endUs, int flags, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeline, outputPath, new Long(startUs), new Long(endUs), new Integer(flags), config}, this, RECompiler.class, 56967);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;

        // The flag is read again on every call, with false as the default.
        Boolean aigcSwitch = XYExperimentKt.getXyExperiment().getValue("capa_enable_media_aigc_info", Boolean.class, Boolean.FALSE);
        if (aigcSwitch) {
            // When the flag is on, the native call gets the config returned for this timeline's
            // main track in place of the caller's config.
            XavCompileConfig enableAIGCConfig = XavAIGCMetadataUtils.INSTANCE.updateCompileConfigAIGCField(config, timeline.getMainTrack());
            return nativeCompileREEditTimeline(mCompilerInstance, timeline.getInternalObject(), outputPath, startUs, endUs, flags, enableAIGCConfig);
        } else {
            return nativeCompileREEditTimeline(mCompilerInstance, timeline.getInternalObject(), outputPath, startUs, endUs, flags, config);
        }
    }

    /**
     * Same flow as the REEditTimeline overload, except that the handle goes to
     * nativeCompileEditTimeline.
     */
    public synchronized boolean compile(XavEditTimeline timeline, String outputPath, long startUs, long endUs, int flags, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timeline, outputPath, new Long(startUs), new Long(endUs), new Integer(flags), config}, this, RECompiler.class, 56971);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;

        Boolean aigcSwitch = XYExperimentKt.getXyExperiment().getValue("capa_enable_media_aigc_info", Boolean.class, Boolean.FALSE);
        if (aigcSwitch) {
            XavCompileConfig enableAIGCConfig = XavAIGCMetadataUtils.INSTANCE.updateCompileConfigAIGCField(config, timeline.getMainTrack());
            return nativeCompileEditTimeline(mCompilerInstance, timeline.getInternalObject(), outputPath, startUs, endUs, flags, enableAIGCConfig);
        } else {
            return nativeCompileEditTimeline(mCompilerInstance, timeline.getInternalObject(), outputPath, startUs, endUs, flags, config);
        }
    }

    public void setSceneInfo(String sceneInfo) {
        if (PatchProxy.proxyVoid1Para(sceneInfo, this, RECompiler.class, 56990)) return;
        if (!isValid()) return;

        nativeSetSceneInfo(mCompilerInstance, sceneInfo);
    }

    /**
     * Writes the frame at the given timestamp to path in the chosen format. It returns false for
     * an invalid compiler, a null or invalid timeline, or a null or empty path.
     */
    public boolean exportImage(REEditTimeline timeline, long timestamp, String path, ImageExportFormat format) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(timeline, new Long(timestamp), path, format, this, RECompiler.class, 56987);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // This method is not synchronized. The lock alone keeps the handle alive, so a destroy
        // waits for the export to finish, while a synchronized call such as compile can run at the
        // same time.
        mDestroyLock.lock();
        try {
            // isValid takes the monitor only while it checks the handle, and releases it before
            // the native export starts.
            if (!isValid()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid instance");
                return false;
            }

            if (timeline == null || timeline.invalidObject()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid timeline");
                return false;
            }

            if (path == null || path.isEmpty()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid output path");
                return false;
            }

            return nativeExportImage(mCompilerInstance, timeline.getInternalObject(), timestamp, path, format.getValue());
        } finally {
            mDestroyLock.unlock();
        }
    }

    /**
     * Same checks and locking as the REEditTimeline overload. Only the type of the timeline
     * differs.
     */
    public boolean exportImage(XavEditTimeline timeline, long timestamp, String path, ImageExportFormat format) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(timeline, new Long(timestamp), path, format, this, RECompiler.class, 56989);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        mDestroyLock.lock();
        try {
            if (!isValid()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid instance");
                return false;
            }

            if (timeline == null || timeline.invalidObject()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid timeline");
                return false;
            }

            if (path == null || path.isEmpty()) {
                XHSLog.errorAppLog(TAG, "exportTimelineImage: invalid output path");
                return false;
            }

            return nativeExportImage(mCompilerInstance, timeline.getInternalObject(), timestamp, path, format.getValue());
        } finally {
            mDestroyLock.unlock();
        }
    }

    /**
     * Returns the native estimate for the timeline, codec and config, or -1 when the compiler is
     * invalid.
     */
    public synchronized long evaluateFileSize(XavEditTimeline timeline, int videoCodecId, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(timeline, new Integer(videoCodecId), config, this, RECompiler.class, 56985);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        if (!isValid()) return -1;
        return nativeEvaluateFileSize(mCompilerInstance, timeline.getInternalObject(), videoCodecId, config);
    }

    /**
     * Asks native code whether this timeline, codec and config support streaming, and returns
     * false when the compiler is invalid.
     */
    public synchronized boolean isSupportStreaming(XavEditTimeline timeline, int videoCodecId, XavCompileConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(timeline, new Integer(videoCodecId), config, this, RECompiler.class, 56984);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (!isValid()) return false;
        return nativeIsSupportStreaming(mCompilerInstance, timeline.getInternalObject(), videoCodecId, config);
    }

    /**
     * Every instance-level native method below takes the compiler handle as its first argument.
     * Timelines are passed as their own native handles.
     */
    private native long nativeCreateCompiler(int mode);
    private native void nativeDestroyInstance(long instance);
    private native void nativeSetCompileListener(long instance, IXavCompileListener listener);
    private native void nativeSetEditNotifyListener(long instance, IXavREEditNotifyListener listener);
    private native void nativeSetExtraSourceListener(long instance, IXavExtraSourceListener listener);
    private native void nativeCancelCompile(long instance);
    private native void nativeResumeCompile(long instance);
    private native void nativePauseCompile(long instance);
    private native int nativeGetState(long instance);
    private native void nativeReclaimResources(long instance);
    private native void nativeSetSceneInfo(long instance, String sceneInfo);
    private native boolean nativeCompileREEditTimeline(long instance, long timelineInstance, String outputPath, long startTime, long endTime, int flags, XavCompileConfig config);
    private native boolean nativeCompileEditTimeline(long instance, long timelineInstance, String outputPath, long startTime, long endTime, int flags, XavCompileConfig config);
    private native boolean nativeExportImage(long instance, long timelineInstance, long timestamp, String path, int format);
    private native long nativeEvaluateFileSize(long instance, long timelineInstance, int videoCodecId, XavCompileConfig config);
    private native boolean nativeIsSupportStreaming(long instance, long timelineInstance, int videoCodecId, XavCompileConfig config);
}
