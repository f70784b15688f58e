/*
 * Controls one native audio source through the m_internalObject handle inherited from
 * XavBaseObject. Play, pause, mute, loop count, volume and seek are forwarded to native code, and
 * duration, file path and playing state are read back from it. XavAudioManager.addSource returns
 * instances of this class. Each control call logs its action at error level before making the
 * native call.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavAudioSource extends XavBaseObject {
    private static final String TAG = "XavAudioSource";

    /**
     * BackGroundMusic, with code 1, is the only entry.
     */
    public enum AudioType {
        BackGroundMusic(1);

        private int value;

        AudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over values(): fromInt(1) gives BackGroundMusic, any other value throws
         * IllegalArgumentException, and it never returns null.
         */
        public static AudioType fromInt(int value) {
            for (AudioType type : AudioType.values()) {
                if (type.getValue() == value) return type;
            }
            throw new IllegalArgumentException("Invalid value: " + value);
        }

    }

    public void play() {
        // When PatchProxy reports the call handled, both the log line and the native call are
        // skipped.
        if(PatchProxy.proxyVoid0Para(this, XavAudioSource.class, 58753)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "play");
        nativePlay(m_internalObject);
    }
    public void pause() {
        if(PatchProxy.proxyVoid0Para(this, XavAudioSource.class, 58755)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "pause");
        nativePause(m_internalObject);
    }
    public void mute(boolean mute) {
        // The primitive is boxed so PatchProxy receives it as an Object; loop, setVolume and seek
        // do the same.
        if(PatchProxy.proxyVoid1Para(new Boolean(mute), this, XavAudioSource.class, 58757)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "mute");
        nativeMute(m_internalObject, mute);
    }
    public void loop(int loop) {
        if(PatchProxy.proxyVoid1Para(new Integer(loop), this, XavAudioSource.class, 58758)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "loop loopNum " + loop);
        // The loop count goes to native code as given, with no range check on the Java side.
        nativeLoop(m_internalObject, loop);
    }
    public void setVolume(int volume) {
        if(PatchProxy.proxyVoid1Para(new Integer(volume), this, XavAudioSource.class, 58760)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "setVolume volume " + volume);
        // No clamping happens on the Java side.
        nativeSetVolume(m_internalObject, volume);
    }
    public void seek(long timestamp) {
        if(PatchProxy.proxyVoid1Para(new Long(timestamp), this, XavAudioSource.class, 58762)) {
            return;
        }

        XHSLog.errorAppLog(TAG, "seek timestamp " + timestamp);
        // timestamp is forwarded unchanged, with no bounds check against duration().
        nativeSeek(m_internalObject, timestamp);
    }

    public long duration() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavAudioSource.class, 58763);
        if(proxy.isSupported) {
            return (long) proxy.result;
        }

        // Read from native code on each call; nothing is cached in Java.
        return nativeDuration(m_internalObject);
    }

    public String getFilePath() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavAudioSource.class, 58765);
        if(proxy.isSupported) {
            return (String) proxy.result;
        }

        return nativeGetFilePath(m_internalObject);
    }

    public boolean isPlaying() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavAudioSource.class, 58766);
        if(proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return nativeIsPlaying(m_internalObject);
    }

    private native void nativePlay(long m_internalObject);
    private native void nativePause(long m_internalObject);
    private native void nativeMute(long m_internalObject, boolean mute);
    private native void nativeLoop(long m_internalObject, int loop);
    private native void nativeSeek(long m_internalObject, long timestamp);
    private native void nativeSetVolume(long m_internalObject, int volume);

    private native String nativeGetFilePath(long m_internalObject);
    private native long nativeDuration(long m_internalObject);
    private native boolean nativeIsPlaying(long m_internalObject);
}
