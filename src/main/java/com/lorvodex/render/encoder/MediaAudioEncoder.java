/*
 * Records microphone audio as AAC. prepare configures and starts the codec from AudioConfig and
 * creates the AudioRecord; startRecording starts a thread that reads PCM straight into the codec's
 * input buffers and drains output to the muxer after each one. signalEndOfStream sets the shared
 * flag and waits for that thread, which queues the end-of-stream buffer and drains it; release
 * then frees the codec and the recorder. Timestamps count from startRecording.
 */
package com.lorvodex.render.encoder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.lorvodex.render.bean.EncoderConfig;
import com.lorvodex.render.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Audio encoder: a thread reads the microphone (AudioRecord, 16-bit PCM) into the AAC codec until the end of
 * stream, which it queues and drains.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private final EncoderConfig.AudioConfig audioConfig;
    private AudioRecord audioRecord;
    private Thread audioThread;
    private long startNanos;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, EncoderConfig.AudioConfig audioConfig) {
        super(muxer);
        this.audioConfig = audioConfig;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void prepare() throws IOException {
        // A channel count of 2 selects stereo and any other value selects mono, while the format
        // uses the count as given.
        int channelMask = audioConfig.getChannelCount() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        MediaFormat format = MediaFormat.createAudioFormat(audioConfig.getMimeType(), audioConfig.getSampleRate(), audioConfig.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioConfig.getBitRate());
        mediaCodec = MediaCodec.createEncoderByType(audioConfig.getMimeType());
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        int bufferSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(), channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // Twice the larger of the minimum and 4096 bytes: a minimum of 3528 gives 8192; a negative
        // error result from getMinBufferSize also falls back to 8192.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(), channelMask,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096) * 2);
    }

    @Override
    public void startRecording() {
        // Does nothing before prepare or while a loop is already running, so a second call cannot
        // start another thread.
        if (audioRecord == null || audioThread != null) {
            return;
        }
        startNanos = System.nanoTime();
        audioThread = new Thread(this::recordLoop, "MediaAudioEncoder");
        audioThread.start();
    }

    private void recordLoop() {
        try {
            audioRecord.startRecording();
            while (true) {
                // Waits up to 10 ms (the timeout is in microseconds); with no free input buffer,
                // pending output is drained and the loop tries again.
                int index = mediaCodec.dequeueInputBuffer(10000);
                if (index < 0) {
                    drain(false);
                    continue;
                }
                ByteBuffer input = mediaCodec.getInputBuffer(index);
                // Microseconds since startRecording, so the first buffer is stamped near 0.
                long ptsUs = (System.nanoTime() - startNanos) / 1000;
                // The flag is checked only after an input buffer is obtained, because the end of
                // stream has to be queued in one, with no data.
                if (endOfStream) {
                    mediaCodec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drain(true);
                    break;
                }
                // A negative result (an error) is queued as an empty buffer so the index is still
                // returned to the codec.
                int read = audioRecord.read(input, input.capacity());
                mediaCodec.queueInputBuffer(index, 0, Math.max(read, 0), ptsUs, 0);
                drain(false);
            }
        } catch (Exception e) {
            Logger.INSTANCE.e("MediaAudioEncoder", "record loop", e);
        } finally {
            // Stops the recorder when the loop ends for any reason, provided it initialized.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
        }
    }

    /** Ends the record loop, which queues and drains the end of stream itself. */
    @Override
    public void signalEndOfStream() {
        endOfStream = true;
        if (audioThread != null) {
            try {
                // Waits until the loop has queued and drained the end of stream; an interrupt is
                // passed on by restoring the thread's flag.
                audioThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }
    }

    @Override
    public void release() {
        // The codec is released before the recorder.
        super.release();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
