/*
 * Trims a video file into a new file and waits for the result. trimVideoFile builds a timeline
 * from the file, compiles the range atUSTimeStart to atUSTimeEnd to savePath, and then blocks on
 * lock. It waits until a trimListener callback reports an end or the timeout passes. The timeline,
 * the compiler and the done flag are static and shared with the listener through lock; each
 * terminal callback destroys both objects, sets done and wakes the waiting caller.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.library.videoedit.callback.IXavCompileListener;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import videoedit.listener.CompileListenerNotifier;

public class XavTrimVideoFile {
    private static final String TAG = "XavTrimVideoFile";
    private static final long COMPILE_TIMEOUT_MS = 300000L; // 5 minutes
    /**
     * Set again by each trimVideoFile call and destroyed through release.
     */
    private static REEditTimeline timeline;
    private static RECompiler compiler;
    /**
     * Set only by a terminal callback; it is volatile and is also written under lock.
     */
    private static volatile boolean done = false;
    private static final Object lock = new Object();

    /**
     * Destroys the current timeline and compiler. Called from a terminal callback, or by
     * trimVideoFile when compile fails or the wait times out.
     */
    private static void release() {
        if (PatchProxy.proxyVoid0Para(null, XavTrimVideoFile.class, 58411)) {
            return;
        }
        timeline.destroy();
        compiler.destroy();
    }

    private static void setTrimListerner() {
        if (PatchProxy.proxyVoid0Para(null, XavTrimVideoFile.class, 58413)) {
            return;
        }
        trimListener listener = new trimListener();
        compiler.setCompileListener(listener);
    }

    public static int trimVideoFile(String videoPath, String savePath, long atUSTimeStart, long atUSTimeEnd) {
        PatchProxyResult result = PatchProxy.proxy4Para(videoPath, savePath, new Long(atUSTimeStart),
                new Long(atUSTimeEnd), null, XavTrimVideoFile.class, 58415);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        synchronized (lock) {
            // done is reset before the compile starts, so an end reported for an earlier call is
            // not taken as this call's.
            done = false;

            timeline = REEditTimeline.createTimelineWithFile(videoPath, 0, -1);
            if (timeline == null) {
                XHSLog.errorAppLog(TAG, "REEditTimeline.createTimelineWithFile failed！");
                return -1;
            }

            compiler = new RECompiler(0);

            setTrimListerner();

            // The listener is set before compile, so no callback can be missed. A true result only
            // means the job was accepted; its end is reported through the listener.
            boolean compileSucess = compiler.compile(timeline, savePath, atUSTimeStart, atUSTimeEnd, 0, null);
            if (!compileSucess) {
                XHSLog.errorAppLog(TAG, "RECompiler compile failed！");
                release();
                return -1;
            }

            // The done check covers a callback that already ran, for example on this thread during
            // compile, since the monitor is reentrant. wait releases lock, so a listener on
            // another thread can enter, set done and notify. Otherwise wait returns after 300000
            // ms.
            try {
                if (!done) {
                    lock.wait(COMPILE_TIMEOUT_MS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }

            if (!done) {
                XHSLog.errorAppLog(TAG, "trimVideoFile timed out after " + COMPILE_TIMEOUT_MS + "ms");
                release();
                return -1;
            }

            // 1 is returned after any of the finished, failed or cancel callbacks, so the return
            // value does not tell them apart.
            return 1;
        }
    }

    /**
     * 这个类是用来监听compiler状态的，用来判断compile是否完成进而释放对应的资源
     */
    public static class trimListener implements IXavCompileListener {
        private trimListener() {
        }

        @Override
        public void notifyCompileStarted(int code) {
            CompileListenerNotifier.notifyCompileStart(this);
        }

        @Override
        public void notifyCompileProgress(float percent) {
        }

        @Override
        public void notifyCompileElapsedTime(float time) {
        }

        @Override
        public void notifyCompileFileUpdate(long totalFile, long compiledFile, String curFile) {
            CompileListenerNotifier.notifyCompileProgress(this, totalFile, compiledFile, curFile);
        }

        @Override
        public void notifyCompileBlackFrame() {
            CompileListenerNotifier.notifyCompileStart(this);
        }

        @Override
        public void notifyCompileFinished(int code, int isCanceled, String fileName, String reportName) {
            if (PatchProxy.proxyVoid4Para(new Integer(code), new Integer(isCanceled), fileName, reportName, this,
                    trimListener.class, 58399)) {
                return;
            }

            // Doing the release, the flag and notify under lock means the caller, which must hold
            // lock again to return from wait, sees the objects destroyed and done set together.
            synchronized (lock) {
                XavTrimVideoFile.release();
                done = true;
                lock.notify();
            }
        }

        @Override
        public void notifyCompileFailed(int code, String fileName) {
            if (PatchProxy.proxyVoid2Para(new Integer(code), fileName, this, trimListener.class, 58400)) {
                return;
            }

            // A failure ends the wait the same way as a finish.
            synchronized (lock) {
                XavTrimVideoFile.release();
                done = true;
                lock.notify();
            }
        }

        @Override
        public void notifyCompileCancel(int code, String fileName) {
            if (PatchProxy.proxyVoid2Para(new Integer(code), fileName, this, trimListener.class, 58401)) {
                return;
            }

            // A cancel also ends the wait the same way, so the caller still gets 1.
            synchronized (lock) {
                XavTrimVideoFile.release();
                done = true;
                lock.notify();
            }
        }
    }
}
