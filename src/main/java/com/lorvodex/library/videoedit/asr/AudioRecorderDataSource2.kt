/*
 * Buffers recorder PCM for read() under mDataLock in the same way as AudioRecorderDataSource. The
 * inner listener built in start() updates isRecording, appends accepted chunks to the buffer and
 * passes every recorder callback on to mListener. getPerfSnapshot() returns the recorder's
 * performance snapshot when the recorder provides one. Instances can only be built through
 * create().
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.library.videoedit.audiorecord.IXavAudioRecorder
import com.lorvodex.library.videoedit.audiorecord.IXavAudioRecorderPerfProvider
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 和 AudioRecorderDataSource 的区别是：
 * 录音参数由外部传入，收到的录音回调（包括数据）会转发给传进来的 listener。
 */
class AudioRecorderDataSource2 private constructor(
    private val mAudioRecorder: IXavAudioRecorder,
    private val mParams: REAudioRecorderParameter,
    private val mListener: IXavAudioRecorderListener
) : IPCMDataSource, IPCMDataSourcePerfProvider {
    companion object {
        /**
         * Lets Java callers call create directly on the class instead of going through Companion.
         * Because the constructor is private, this is the only way to build an instance.
         */
        @JvmStatic
        fun create(
            recorder: IXavAudioRecorder,
            params: REAudioRecorderParameter,
            listener: IXavAudioRecorderListener
        ): AudioRecorderDataSource2 {
            return AudioRecorderDataSource2(recorder, params, listener)
        }
    }

    /**
     * Shared between the recorder's data callback, which appends to it, and read(), which removes
     * bytes from the front. It is replaced as a whole, under mDataLock, on every change.
     */
    private var mData = ByteArray(0)
    private val mDataLock = Any()
    private val isRecording = AtomicBoolean(false)

    override fun availableLength(): Int = synchronized(mDataLock) { mData.size }

    /**
     * Returns the number of bytes copied, which is at most length and at most what is buffered, or
     * -1 if length exceeds data.size. Example: with 10 bytes buffered and length 4, it returns 4
     * and leaves 6 bytes in the buffer.
     */
    override fun read(data: ByteArray, length: Int): Int {
        var size = length
        val ret = synchronized(mDataLock) {
            val bufferLength = mData.size
            if (length > data.size) {
                SentryLogcatAdapter.e(
                    "AudioRecorderDataSource",
                    "Invalid length: $length, dstArrayLength: ${data.size}"
                )
                return@synchronized -1
            }

            if (bufferLength < length) {
                size = bufferLength
            }

            mData.copyInto(data, 0, 0, size)
            mData = mData.copyOfRange(fromIndex = size, toIndex = mData.size)
            size
        }
        return ret
    }

    /**
     * The listener is created on every call, but prepare() and start() run only when the recorder
     * reports itself valid. Otherwise the method returns -1 and mListener receives nothing.
     */
    override fun start(): Int {
        val listener = object : IXavAudioRecorderListener {
            override fun notifyAudioRecordStarted() {
                isRecording.set(true)
                mListener.notifyAudioRecordStarted()
            }

            override fun notifyAudioRecordStopped() {
                isRecording.set(false)
                mListener.notifyAudioRecordStopped()
            }

            override fun notifyAudioRecordDataArrived(
                data: ByteArray?,
                numFrames: Int,
                numChannels: Int,
                sampleFormat: Int,
                sampleRate: Int
            ) {
                // This check uses fixed values rather than mParams. Chunks in any other format are
                // logged, and they are neither buffered nor forwarded to mListener.
                if (numChannels != 1 || sampleRate != 16000 || sampleFormat != 1) {
                    SentryLogcatAdapter.e(
                        "AudioRecorderDataSource",
                        "Invalid audio data format. numChannels: $numChannels, sampleRate: $sampleRate, sampleFormat: $sampleFormat"
                    )
                    return
                }

                // The chunk is appended before it is forwarded, so it is already in the buffer
                // when mListener is notified.
                synchronized(mDataLock) {
                    mData += data!!
                }
                mListener.notifyAudioRecordDataArrived(
                    data,
                    numFrames,
                    numChannels,
                    sampleFormat,
                    sampleRate
                )
            }

            override fun notifyAudioRecordWriteFinished(file: String?, totalSampleCount: Long) {
                mListener.notifyAudioRecordWriteFinished(file, totalSampleCount)
            }

            override fun notifyAudioRecordWriteStarted(file: String?) {
                mListener.notifyAudioRecordWriteStarted(file)
            }

            override fun notifyAudioRecordWriteFailed(file: String?, errorCode: Int) {
                mListener.notifyAudioRecordWriteFailed(file, errorCode)
            }

            override fun notifyAudioRecordWriteProgress(file: String?, sampleCount: Long) {
                mListener.notifyAudioRecordWriteProgress(file, sampleCount)
            }
        }
        if (!mAudioRecorder.isValid()) {
            return -1
        }
        mAudioRecorder.prepare(mParams, listener)
        return mAudioRecorder.start()
    }

    override fun stop() {
        if (!mAudioRecorder.isValid()) {
            return
        }
        mAudioRecorder.stop()
    }

    /**
     * Returns null when the recorder does not implement IXavAudioRecorderPerfProvider.
     */
    override fun getPerfSnapshot(): REAudioSourcePerfSnapshot? {
        return (mAudioRecorder as? IXavAudioRecorderPerfProvider)?.getPerfSnapshot()
    }

    override fun isRunning() = isRecording.get()

    override fun release() {
        mAudioRecorder.release()
    }

    override fun setBizId(id: String) {
        mAudioRecorder.setBizId(id)
    }
}
