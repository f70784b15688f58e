/*
 * Captures audio with Android AudioRecord on a background thread and hands each filled buffer to a
 * native object whose handle is created in the constructor. Calls must follow the order prepare,
 * start, stop, release. Prepare maps the sample format to an encoding and a byte width, maps the
 * preset to an audio source, builds the AudioRecord and then prepares the native side. Start
 * begins capture, launches the reader thread and notifies native code. Stop saves timing figures,
 * clears the volatile isRecording flag so the reader loop ends, joins the thread and notifies
 * native code. getPerfSnapshot reports the figures saved by the last stop.
 */
package com.lorvodex.library.videoedit.audiorecord

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener
import com.lorvodex.library.videoedit.define.REAudioRecorderParameter
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot
import com.lorvodex.xhs.log.XHSLog
import io.sentry.android.core.SentryLogcatAdapter
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Audio recorder using the Java AudioRecord API for capture, with native processing support.
 *
 * Architecture:
 * - Uses Java AudioRecord for audio capture
 * - Each audio data buffer is passed to native layer via JNI
 *
 * Features:
 * - Supports multiple audio source presets
 * - Provides performance metrics
 */
class REAudioRecorder3 : IXavAudioRecorder, IXavAudioRecorderPerfProvider {

    companion object {
        private const val TAG = "REAudioRecorder3"
    }

    /**
     * Native handle; zero once release has run, and isValid checks only this value.
     */
    private var mHandle: Long = 0
    private var mRecorderParams: REAudioRecorderParameter? = null
    private var mListener: IXavAudioRecorderListener? = null

    // AudioRecord related
    private var audioRecord: AudioRecord? = null
    /**
     * Reader thread created by startRecordingThread; stop joins it and clears this field.
     */
    private var recordingThread: Thread? = null
    /**
     * Volatile because the reader thread polls this flag while stop clears it from the caller's
     * thread.
     */
    @Volatile
    private var isRecording = false
    /**
     * Set only when both the AudioRecord and nativePrepare succeed; start refuses to run
     * otherwise.
     */
    private var isPrepared = false

    // Audio parameters
    private var mSampleRate: Int = 44100
    private var mChannelCount: Int = 2
    /**
     * Four times the platform minimum; also the size of the byte array used for each read.
     */
    private var mBufferSize: Int = 0
    private var mAudioFormat: Int = AudioFormat.ENCODING_PCM_16BIT
    /**
     * 1, 2 or 4 depending on mSampleFormat; passed with every buffer so native code can interpret
     * the bytes.
     */
    private var mBytesPerSample: Int = 2

    // Performance tracking
    private var mStartTimeNanos: Long = 0
    /**
     * Taken just before startRecording; stop subtracts it from mStartTimeNanos to get the start
     * cost.
     */
    private var mStartCallBeginNanos: Long = 0
    /**
     * Set by the reader thread on the first non-empty read; zero means no data has arrived yet.
     */
    private var mFirstAudioDataTimeNanos: Long = 0
    /**
     * Counts successful starts over this object's lifetime and is never reset.
     */
    private var mGlobalStartCount: Int = 0

    // Saved performance data
    private var mSavedStartCostMs: Long = -1
    /**
     * -1 until a stop has measured it; getPerfSnapshot copies only positive values.
     */
    private var mSavedFirstAudioCostMs: Long = -1
    private var mSavedGlobalStartCount: Int = 0

    @Synchronized
    override fun prepare(
        parameter: REAudioRecorderParameter,
        listener: IXavAudioRecorderListener
    ): Int {
        if (!isValid()) {
            SentryLogcatAdapter.e(TAG, "prepare failed: not valid")
            return -1
        }

        // Check for forced preset via config center
        val defaultCenter = defaultCenter
        val forceRecordPreset = defaultCenter.getValueNotNull("lattice_record_preset", String::class.java, "")

        // Same override as the native-backed recorder: a non-negative integer replaces the
        // caller's preset in place.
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
        mListener = listener

        // Extract parameters
        mSampleRate = parameter.mSampleRate
        mChannelCount = parameter.mChannelCount

        // Determine audio format based on sample format
        mBytesPerSample = when (parameter.mSampleFormat) {
            // For example, format 3 gives 4 bytes and PCM_FLOAT, while an unknown format falls
            // back to 2 bytes and PCM_16BIT. Keep this table consistent with the encoding table
            // below.
            0 -> 1
            1 -> 2
            2, 3 -> 4
            else -> 2
        }

        mAudioFormat = when (parameter.mSampleFormat) {
            0 -> AudioFormat.ENCODING_PCM_8BIT
            1 -> AudioFormat.ENCODING_PCM_16BIT
            2 -> AudioFormat.ENCODING_PCM_32BIT
            3 -> AudioFormat.ENCODING_PCM_FLOAT
            else -> AudioFormat.ENCODING_PCM_16BIT
        }

        // Initialize AudioRecord
        val result = initAudioRecord(parameter)
        // Returns before native code is told anything, so a failed capture setup never reaches
        // nativePrepare.
        if (result != 0) {
            SentryLogcatAdapter.e(TAG, "initAudioRecord failed: $result")
            return result
        }

        // Notify native layer of recorder parameters
        val nativeResult = nativePrepare(mHandle, parameter, listener)
        if (nativeResult != 0) {
            SentryLogcatAdapter.e(TAG, "nativePrepare failed: $nativeResult")
            // Drops the AudioRecord just built so that a native failure leaves no open capture
            // behind.
            releaseAudioRecord()
            return nativeResult
        }

        isPrepared = true
        return 0
    }

    private fun initAudioRecord(parameter: REAudioRecorderParameter): Int {
        // Any count other than 1 requests stereo, while mChannelCount keeps the caller's value for
        // native code.
        val channelConfig = if (parameter.mChannelCount == 1) {
            AudioFormat.CHANNEL_IN_MONO
        } else {
            AudioFormat.CHANNEL_IN_STEREO
        }

        // Calculate minimum buffer size
        val minBufferSize = AudioRecord.getMinBufferSize(
            mSampleRate,
            channelConfig,
            mAudioFormat
        )

        // getMinBufferSize reports unsupported rate, channel or encoding combinations through
        // negative error codes. A valid result is multiplied by four, so a minimum of 3584 gives
        // 14336 bytes.
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            SentryLogcatAdapter.e(TAG, "Invalid minBufferSize: $minBufferSize")
            return -1
        }

        // Use 4x the minimum buffer size
        mBufferSize = minBufferSize * 4

        // Select audio source based on preset
        val audioSource = when (parameter.mRecordPreset) {
            // Negative or unknown presets fall back to VOICE_RECOGNITION, the same source as
            // preset 3.
            0 -> MediaRecorder.AudioSource.VOICE_PERFORMANCE
            1 -> MediaRecorder.AudioSource.MIC
            2 -> MediaRecorder.AudioSource.CAMCORDER
            3 -> MediaRecorder.AudioSource.VOICE_RECOGNITION
            4 -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
            5 -> MediaRecorder.AudioSource.UNPROCESSED
            else -> MediaRecorder.AudioSource.VOICE_RECOGNITION
        }

        // Frees any AudioRecord from an earlier prepare before creating a new one.
        releaseAudioRecord()
        try {
            audioRecord = AudioRecord(
                audioSource,
                mSampleRate,
                channelConfig,
                mAudioFormat,
                mBufferSize
            )

            // The constructor can return without throwing and still leave the object
            // uninitialized, so the state is checked explicitly.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                SentryLogcatAdapter.e(TAG, "AudioRecord initialization failed")
                releaseAudioRecord()
                return -1
            }

            Log.d(TAG, "AudioRecord initialized: sampleRate=$mSampleRate, channelCount=$mChannelCount, bufferSize=$mBufferSize, audioSource=$audioSource")
            return 0
        } catch (e: SecurityException) {
            SentryLogcatAdapter.e(TAG, "SecurityException: ${e.message}")
            return -1
        } catch (e: IllegalArgumentException) {
            SentryLogcatAdapter.e(TAG, "IllegalArgumentException: ${e.message}")
            return -1
        }
    }

    private fun releaseAudioRecord() {
        try {
            // Exceptions are swallowed so the field is always cleared afterwards.
            audioRecord?.release()
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Error releasing AudioRecord: ${e.message}")
        }
        audioRecord = null
    }

    @Synchronized
    override fun isValid(): Boolean {
        return mHandle != 0L
    }

    override fun setBizId(id: String) {
        // Not used by this recorder
    }

    @Synchronized
    override fun release() {
        // Order matters here: stop ends the reader thread before the AudioRecord and the native
        // handle it uses are destroyed.
        if (!isValid()) {
            return
        }

        // Stop recording if still active
        stop()

        // Release AudioRecord
        releaseAudioRecord()

        // Release native handle
        nativeDestroy(mHandle)
        mHandle = 0
        isPrepared = false
        mListener = null
        mRecorderParams = null
    }

    @Synchronized
    override fun start(): Int {
        if (!isValid()) {
            SentryLogcatAdapter.e(TAG, "start failed: not valid")
            return -1
        }

        if (!isPrepared) {
            SentryLogcatAdapter.e(TAG, "start failed: not prepared")
            return -1
        }

        // A repeated start returns success without restarting capture or the thread.
        if (isRecording) {
            SentryLogcatAdapter.w(TAG, "already recording")
            return 0
        }

        try {
            // Cleared so that the reader thread records the first data of this session only.
            mFirstAudioDataTimeNanos = 0
            mStartCallBeginNanos = System.nanoTime()
            audioRecord?.startRecording()

            // A null audioRecord also lands here, because its null recordingState never equals
            // RECORDING.
            if (audioRecord?.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                SentryLogcatAdapter.e(TAG, "AudioRecord startRecording failed")
                return -1
            }

            // Must be true before the thread starts, otherwise its loop would exit at once.
            isRecording = true
            mStartTimeNanos = System.nanoTime()
            mGlobalStartCount++

            // Start the recording thread
            startRecordingThread()

            // The thread is already running, so native code may receive buffers before this
            // notification arrives.
            nativeNotifyRecordingStarted(mHandle)
            return 0
        } catch (e: IllegalStateException) {
            SentryLogcatAdapter.e(TAG, "IllegalStateException: ${e.message}")
            return -1
        }
    }

    @Synchronized
    override fun stop() {
        if (!isValid()) {
            return
        }

        // A stop without a start does nothing, so the saved figures from the previous session stay
        // in place.
        if (!isRecording) {
            return
        }

        // Save performance data
        if (mStartTimeNanos > 0) {
            // For example, a begin time of 1,000,000,000 ns and a start time of 1,045,000,000 ns
            // give 45 ms. Integer division means sub-millisecond costs become 0, which
            // getPerfSnapshot treats as absent.
            mSavedStartCostMs = (mStartTimeNanos - mStartCallBeginNanos) / 1_000_000
        }
        // The first-audio cost is saved only if a buffer actually arrived during this session.
        if (mStartTimeNanos > 0 && mFirstAudioDataTimeNanos > 0) {
            mSavedFirstAudioCostMs = (mFirstAudioDataTimeNanos - mStartTimeNanos) / 1_000_000
        }
        mSavedGlobalStartCount = mGlobalStartCount

        // Cleared before audioRecord.stop so that the loop exits once any blocked read returns.
        isRecording = false
        mFirstAudioDataTimeNanos = 0

        try {
            audioRecord?.stop()
        } catch (e: IllegalStateException) {
            SentryLogcatAdapter.e(TAG, "stop: IllegalStateException: ${e.message}")
        }

        // Wait for recording thread to finish
        recordingThread?.let { thread ->
            try {
                // Waits at most one second; a thread that overruns is not forcibly ended.
                thread.join(1000)
            } catch (e: InterruptedException) {
                SentryLogcatAdapter.e(TAG, "Interrupted while waiting for recording thread")
            }
        }
        recordingThread = null

        // Native code is told after the join, so no further buffers follow this call once the
        // thread has finished.
        nativeNotifyRecordingStopped(mHandle)
    }

    private fun startRecordingThread() {
        recordingThread = Thread {
            // Copied once at thread start; a later prepare does not resize this session's buffers.
            val bufferSize = mBufferSize
            if (bufferSize <= 0) {
                SentryLogcatAdapter.e(TAG, "Invalid buffer size: $bufferSize")
                return@Thread
            }
            val buffer = ByteArray(bufferSize)
            // The float path reads 4-byte samples, so 14336 bytes become an array of 3584 floats.
            val floatBuffer = if (mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT) FloatArray(bufferSize / 4) else null

            Log.d(TAG, "Recording thread started")

            while (isRecording) {
                try {
                    val bytesRead = if (floatBuffer != null) {
                        readFloatSamples(floatBuffer, buffer)
                    } else {
                        // A null audioRecord yields -1, which ends the loop.
                        audioRecord?.read(buffer, 0, bufferSize) ?: -1
                    }

                    // A zero-length read loops again without calling into native code.
                    if (bytesRead > 0) {
                        // Record first audio data time
                        if (mFirstAudioDataTimeNanos == 0L) {
                            mFirstAudioDataTimeNanos = System.nanoTime()
                        }

                        // Pass audio data directly to native layer
                        nativeOnAudioDataArrived(
                            mHandle,
                            buffer,
                            bytesRead,
                            mSampleRate,
                            mChannelCount,
                            mBytesPerSample
                        )
                    } else if (bytesRead < 0) {
                        // Error occurred
                        SentryLogcatAdapter.e(TAG, "AudioRecord read error: $bytesRead")
                        // Negative counts are AudioRecord error codes and end the thread.
                        break
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and reading continues
                    if (isRecording) {
                        // Exceptions after stop has cleared the flag are not logged, and the loop
                        // then exits on its next check.
                        SentryLogcatAdapter.e(TAG, "Error reading audio: ${e.message}")
                    }
                }
            }

            Log.d(TAG, "Recording thread stopped")
        }.also { it.start() }
    }

    private fun readFloatSamples(samples: FloatArray, out: ByteArray): Int {
        // Counts floats rather than bytes, and a null recorder yields -1.
        val read = audioRecord?.read(samples, 0, samples.size, AudioRecord.READ_BLOCKING) ?: return -1
        if (read <= 0) return read
        // Copies the floats into the byte array in native byte order, and 512 floats are reported
        // as 2048 bytes.
        ByteBuffer.wrap(out).order(ByteOrder.nativeOrder()).asFloatBuffer().put(samples, 0, read)
        return read * 4
    }

    /**
     * Reports only the figures saved by the last stop, so a session still running contributes none
     * yet.
     */
    override fun getPerfSnapshot(): REAudioSourcePerfSnapshot? {
        if (!isValid()) {
            return null
        }

        val perfData = REAudioSourcePerfSnapshot()
        perfData.nativeRecorderPreset = mRecorderParams?.mRecordPreset ?: -1

        // Fill in Java-side performance data
        if (mSavedStartCostMs > 0) {
            perfData.nativeRecorderStartCostMs = mSavedStartCostMs
        }
        if (mSavedFirstAudioCostMs > 0) {
            perfData.nativeRecorderStartToGetFirstAudioCostMs = mSavedFirstAudioCostMs
        }
        // Copied even when zero, unlike the two cost fields above.
        perfData.nativeRecorderGlobalStartCount = mSavedGlobalStartCount

        return perfData
    }

    // External native methods
    private external fun nativeCreateAudioRecorder3(): Long
    private external fun nativePrepare(
        handle: Long,
        parameter: REAudioRecorderParameter,
        listener: IXavAudioRecorderListener
    ): Int
    private external fun nativeDestroy(handle: Long)
    private external fun nativeNotifyRecordingStarted(handle: Long)
    private external fun nativeNotifyRecordingStopped(handle: Long)
    private external fun nativeOnAudioDataArrived(
        handle: Long,
        audioData: ByteArray,
        dataSize: Int,
        sampleRate: Int,
        channelCount: Int,
        bytesPerSample: Int
    )

    init {
        // Created at construction; if this returns zero, every public method fails or does
        // nothing.
        mHandle = nativeCreateAudioRecorder3()
    }
}
