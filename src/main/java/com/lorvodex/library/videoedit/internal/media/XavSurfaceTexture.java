/*
 * Wraps an Android SurfaceTexture that listens to its own frame callbacks so other threads can
 * block briefly until a frame arrives. onFrameAvailable sets two flags, each under its own
 * monitor: a one-time first-frame flag on mLock and a per-frame flag on mLock2, and wakes any
 * waiter on that monitor. waitFirstFrameAvailable and waitFrameAvailable wait on those monitors in
 * short slices. waitFrameAvailable also clears the per-frame flag, so each frame satisfies one
 * wait. m_internalObject holds a native handle, written under mNativeObjectLock by the constructor
 * or setInternalObject.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.graphics.SurfaceTexture;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavSurfaceTexture extends SurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = XavSurfaceTexture.class.getSimpleName();

    private final Object mLock = new Object();
    private final Object mNativeObjectLock = new Object();
    private boolean mIsFirstFrameAvailable = false;

    private boolean mFrameAvailable = false;
    private final Object mLock2 = new Object();
    public long m_internalObject = 0;

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        if (PatchProxy.proxyVoid1Para(surfaceTexture, this, XavSurfaceTexture.class, 60767)) {
            return;
        }
        synchronized (mLock2) {
            mFrameAvailable = true;
            mLock2.notify();
        }
        // This check is made without the lock; the flag is read again under mLock so the notify
        // happens at most once.
        if (mIsFirstFrameAvailable) {
            return;
        }

        synchronized (mLock) {
            if (!mIsFirstFrameAvailable) {
                mIsFirstFrameAvailable = true;
                mLock.notify();
            }
        }

    }

    public XavSurfaceTexture(int texName, long object) {
        super(texName);
        synchronized (mNativeObjectLock) {
            m_internalObject = object;
        }
        // The texture listens to itself, so every frame it receives feeds both wait methods.
        setOnFrameAvailableListener(this);
    }

    public void setInternalObject(long object) {
        if (PatchProxy.proxyVoid1Para(object, this, XavSurfaceTexture.class, 60763)) {
            return;
        }
        synchronized (mNativeObjectLock) {
             m_internalObject = object;
        }
    }

    public boolean waitFirstFrameAvailable() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceTexture.class, 60764);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (mIsFirstFrameAvailable) {
            return true;
        }
        synchronized (mLock) {
            int count = 0;
            try {
                // At most 50 waits of 2 ms each, about 100 ms in total. True is returned whether
                // or not the frame arrived in that time; only an interrupt gives false.
                while (!mIsFirstFrameAvailable && count < 50) {
                    mLock.wait(2);
                    count++;
                }
            } catch (InterruptedException e) {
                XHSLog.warnAppLogWithThrowable(TAG, "waitFrameAvailable: wait render failed", e);
                return false;
            }
        }
        return true;
    }

    public boolean waitFrameAvailable(){
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceTexture.class, 60765);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        synchronized (mLock2) {
            // A frame that arrived before this call is consumed at once, with no wait.
            if (mFrameAvailable) {
                mFrameAvailable = false;
                return true;
            }
            int count = 0;
            try {
                while (!mFrameAvailable && count < 50) {
                    mLock2.wait(2);
                    count++;
                }
            } catch (InterruptedException e) {
                XHSLog.warnAppLogWithThrowable(TAG, "waitFrameAvailable: wait render failed", e);
                mFrameAvailable = false;
                return false;
            }
            // Clearing the flag makes the next call wait for a newer frame rather than the one
            // just seen.
            mFrameAvailable = false;
            return true;
        }
    }
    private native void nativeFrameAvailable(long object);
}
