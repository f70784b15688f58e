/*
 * Java front for a native audio recorder reached through a handle created in the constructor.
 * Calls run prepare, then start and stop, and finally release, which destroys the native object
 * and zeroes the handle. Each synchronized method checks the handle through isValid first and
 * returns -1, null or nothing when it is zero. prepare may override the record preset from a
 * config value and keeps the parameters so getPerfSnapshot can report that preset.
 */
package com.lorvodex.library.videoedit.audiorecord;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.configcenter.ConfigKt;
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener;
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter;
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class REAudioRecorder implements IXavAudioRecorder, IXavAudioRecorderPerfProvider {
    /**
     * Native handle; 0 means not created or already released.
     */
    private Long mHandle = 0L;
    private REAudioRecorderParameter mRecorderParams = null;

    public REAudioRecorder() {
        mHandle = nativeCreate();
    }

    @Override
    public synchronized boolean isValid() {
        // If PatchProxy reports a supported replacement, its result is returned instead of running
        // the body; the same check opens every method here.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAudioRecorder.class, 58588);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return mHandle != 0;
    }


    @Nullable
    @Override
    public synchronized REAudioSourcePerfSnapshot getPerfSnapshot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAudioRecorder.class, 58593);
        if(proxy.isSupported) {
            return (REAudioSourcePerfSnapshot) proxy.result;
        }

        if (!isValid()) {
            return null;
        }

        REAudioSourcePerfSnapshot snapshot = new REAudioSourcePerfSnapshot();
        // -1 when prepare has not stored parameters yet; the native call fills the other fields,
        // and if it returns false the method returns null.
        snapshot.nativeRecorderPreset = mRecorderParams != null ? mRecorderParams.mRecordPreset : -1;
        if (nativeGetPerfSnapshot(mHandle, snapshot)) {
            return snapshot;
        }

        return null;
    }

    @Override
    public synchronized int prepare(@NonNull REAudioRecorderParameter params, @NonNull IXavAudioRecorderListener listener) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(params, listener, this, REAudioRecorder.class, 58590);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        if (!isValid()) {
            return -1;
        }

        // The default is an empty string, which leaves params untouched.
        String preset = ConfigKt.getDefaultCenter().getValue("lattice_record_preset", String.class, "");
        if (!preset.isEmpty()) {
            XHSLog.debugAppLog("lattice", "lattice_record_preset: " + preset);

            // Non-numeric text is logged and leaves presetNum at -1; for example "3" forces
            // mRecordPreset to 3, while "-2" or "abc" keep the caller's value.
            int presetNum = -1;
            try {
                presetNum = Integer.parseInt(preset);
            } catch (NumberFormatException ex) {
                XHSLog.errorAppLog("lattice", "invalid: " + preset);
            }

            if (presetNum >= 0) {
                // Writes into the caller's params object, so the override is still visible to the
                // caller after prepare returns.
                params.mRecordPreset = presetNum;
                XHSLog.debugAppLog("lattice", "force preset: " + presetNum);
            }
        }

        mRecorderParams = params;
        // mRecordPreset is not passed to nativePrepare; in this class it is only read back in
        // getPerfSnapshot.
        return nativePrepare(mHandle, params.mSampleRate, params.mChannelCount, params.mSampleFormat, params.mResample, listener);
    }

    @Override
    public synchronized int start() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, REAudioRecorder.class, 58591);
        if(proxy.isSupported) {
            return (int) proxy.result;
        }

        if (!isValid()) {
            return -1;
        }

        return nativeStart(mHandle);
    }

    @Override
    public synchronized void stop() {
        if(PatchProxy.proxyVoid0Para(this, REAudioRecorder.class, 58592)) {
            return;
        }

        if (!isValid()) {
            return;
        }

        nativeStop(mHandle);
    }

    @Override
    public synchronized void release() {
        if(PatchProxy.proxyVoid0Para(this, REAudioRecorder.class, 58589)) {
            return;
        }

        if (!isValid()) {
            return;
        }

        nativeDestroy(mHandle);
        // Zeroing the handle makes every later guarded call, including a second release, return
        // early.
        mHandle = 0L;
    }

    @Override
    public void setBizId(String bizId) {
        if(PatchProxy.proxyVoid1Para(bizId, this, REAudioRecorder.class, 58594)) {
            return;
        }

        nativeSetBizId(mHandle, bizId);
    }

    private native long nativeCreate();
    private native void nativeDestroy(long handle);
    private native int nativePrepare(long handle, int sampleRate, int nChannels, int sampleFormat, boolean resample, IXavAudioRecorderListener listener);
    private native int nativeStart(long handle);
    private native void nativeStop(long handle);
    private native void nativeSetBizId(long handle, String bizId);
    private native boolean nativeGetPerfSnapshot(long handle, REAudioSourcePerfSnapshot snapshot);
}
