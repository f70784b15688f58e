/*
 * Buffers mono 16000 Hz PCM from an IXavAudioRecorder so callers can pull it through
 * IPCMDataSource. start() prepares the recorder with fixed parameters and a listener whose data
 * callback appends each accepted chunk to mData. read() removes bytes from the front of the same
 * array, and both sides hold mDataLock while they do it. isRecording changes only in the
 * recorder's started and stopped callbacks. Call start() before expecting data, stop() to end
 * capture, and release() last.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.library.videoedit.audiorecord.IXavAudioRecorder
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean

@Deprecated("suggest to use AudioRecorderDataSource2.")
internal class AudioRecorderDataSource(private val mAudioRecorder: IXavAudioRecorder): IPCMDataSource  {

    /**
     * Acts as a growing byte queue: each append builds a new array, and each read replaces the
     * array with its unread tail, so the array is only swapped while mDataLock is held.
     */
    private var mData = ByteArray(0)
    private val mDataLock = Any()
    private val isRecording = AtomicBoolean(false)

    override fun availableLength(): Int = synchronized(mDataLock) { mData.size }

    /**
     * Example: with 100 bytes buffered, a 64-byte request into a 128-byte array copies 64 bytes
     * and keeps 36, and the next 64-byte request returns 36. An empty buffer returns 0. A length
     * above data.size returns -1 and leaves the buffer untouched.
     */
    override fun read(data: ByteArray, length: Int): Int {
        var size = length
        val ret = synchronized(mDataLock) {
            val bufferLength = mData.size
            if (length > data.size) {
                XHSLog.errorAppLog("AudioRecorderDataSource", "Invalid length: $length, dstArrayLength: ${data.size}")
                return@synchronized -1
            }

            if (bufferLength < length) {
                size = bufferLength
            }

            mData.copyInto(data, 0, 0, size)
            mData =  mData.copyOfRange(fromIndex = size, toIndex = mData.size)
            size
        }
        return ret
    }

    @Synchronized
    override fun start(): Int {
        val parameter = REAudioRecorderParameter()
        parameter.mSampleRate = 16000
        parameter.mChannelCount = 1
        parameter.mSampleFormat = 1
        val listener = object : IXavAudioRecorderListener {
            override fun notifyAudioRecordStarted() {
                isRecording.set(true)
            }

            override fun notifyAudioRecordStopped() {
                isRecording.set(false)
            }

            override fun notifyAudioRecordDataArrived(
                data: ByteArray,
                numFrames: Int,
                numChannels: Int,
                sampleFormat: Int,
                sampleRate: Int
            ) {
                // Chunks in any other channel count, rate or format are logged and dropped, so
                // they never reach the buffer.
                if (numChannels != 1 || sampleRate != 16000 || sampleFormat != 1) {
                    XHSLog.errorAppLog(
                        "AudioRecorderDataSource",
                        "Invalid audio data format. numChannels: $numChannels, sampleRate: $sampleRate, sampleFormat: $sampleFormat"
                    )
                    return
                }

                synchronized(mDataLock) {
                    mData += data
                }
            }
        }
        if (!mAudioRecorder.isValid()) {
            return -1
        }
        mAudioRecorder.prepare(parameter, listener)
        return mAudioRecorder.start()
    }

    @Synchronized
    override fun stop() {
        if (!mAudioRecorder.isValid()) {
            return
        }
        mAudioRecorder.stop()
    }

    override fun isRunning() = isRecording.get()

    @Synchronized
    override fun release() {
        mAudioRecorder.release()
    }

    override fun setBizId(id: String) {
        mAudioRecorder.setBizId(id)
    }
}
