/*
 * Wraps a native audio recorder whose handle is created in the constructor, and forwards every
 * interface call to a native function together with that handle. Release destroys the native
 * object and sets the handle to zero, after which isValid is false, prepare and start return -1,
 * and stop and getPerfSnapshot do nothing. Prepare can replace the caller's record preset with a
 * value from the config center before the parameters reach native code. Performance data comes
 * from native code, apart from the preset, which is taken from the parameters kept at prepare
 * time.
 */
package com.lorvodex.library.videoedit.audiorecord

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot
import com.lorvodex.xhs.log.XHSLog

/**
 * An audio recorder backed by a native recorder.
 */
class REAudioRecorder2 : IXavAudioRecorder, IXavAudioRecorderPerfProvider {

    /**
     * Native object handle; zero means creation returned zero or release has already run.
     */
    private var mHandle: Long = 0
    /**
     * Kept so getPerfSnapshot can report the preset actually used, including any config override.
     */
    private var mRecorderParams: REAudioRecorderParameter? = null

    @Synchronized
    override fun prepare(
        parameter: REAudioRecorderParameter,
        listener: IXavAudioRecorderListener
    ): Int {
        if (!isValid()) {
            return -1
        }

        val defaultCenter = defaultCenter
        val forceRecordPreset = defaultCenter.getValueNotNull("lattice_record_preset", String::class.java, "")

        // The empty default means no override. A value such as "3" overwrites the caller's own
        // parameter object. Negative numbers are ignored, and non-numeric text is only logged.
        if (forceRecordPreset.isNotEmpty()) {
            XHSLog.debugAppLog("lattice", "lattice_record_preset: $forceRecordPreset")

            try {
                val preset = forceRecordPreset.toInt()
                if (preset >= 0) {
                    parameter.mRecordPreset = preset
                    XHSLog.debugAppLog("lattice", "force preset: $preset")
                }
            } catch (e: NumberFormatException) {
                XHSLog.errorAppLog("lattice", "invalid: $forceRecordPreset")
            }
        }

        mRecorderParams = parameter

        return nativePrepare(mHandle, parameter, listener)
    }

    @Synchronized
    override fun isValid(): Boolean {
        return mHandle != 0L
    }

    @Synchronized
    override fun release() {
        if (!isValid()) {
            return
        }
        nativeDestroy(mHandle)
        // Zeroing after destroy makes a second release a no-op and blocks further native calls.
        mHandle = 0
    }

    @Synchronized
    override fun start(): Int {
        if (!isValid()) {
            return -1
        }
        return nativeStart(mHandle)
    }

    @Synchronized
    override fun stop() {
        if (!isValid()) {
            return
        }
        nativeStop(mHandle)
    }

    override fun setBizId(id: String) {
        nativeSetBizId(mHandle, id)
    }

    @Synchronized
    override fun getPerfSnapshot(): REAudioSourcePerfSnapshot? {
        if (!isValid()) {
            return null
        }

        val perfData = REAudioSourcePerfSnapshot()
        // -1 when prepare has not stored any parameters; native code fills in the remaining
        // fields.
        perfData.nativeRecorderPreset = mRecorderParams?.mRecordPreset ?: -1
        // A false result from native code means no usable data, so the partly filled snapshot is
        // discarded.
        return if (nativeGetPerfSnapshot(mHandle, perfData)) {
            perfData
        } else {
            null
        }
    }

    init {
        mHandle = nativeCreateAudioRecorder2()
    }

    private external fun nativeCreateAudioRecorder2(): Long
    private external fun nativePrepare(
        handle: Long,
        parameter: REAudioRecorderParameter,
        listener: IXavAudioRecorderListener
    ): Int
    private external fun nativeDestroy(handle: Long)
    private external fun nativeStart(handle: Long): Int
    private external fun nativeStop(handle: Long)
    private external fun nativeSetBizId(handle: Long, id: String)
    private external fun nativeGetPerfSnapshot(handle: Long, perfSnapshot: REAudioSourcePerfSnapshot): Boolean
}
