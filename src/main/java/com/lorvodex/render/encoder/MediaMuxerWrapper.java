package com.lorvodex.render.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP4 MediaMuxer shared by the encoders of one recording: it starts once every encoder has added its track,
 * and stopRecording ends the encoders, closes the file and tells the callback.
 */
public class MediaMuxerWrapper {
    private final MediaMuxer muxer;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int trackCount;
    private boolean started;
    private VideoRecordCallback callback;

    public MediaMuxerWrapper(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    public void setCallback(VideoRecordCallback callback) {
        this.callback = callback;
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.signalEndOfStream();
            encoder.drain(true);
            encoder.release();
        }
        synchronized (this) {
            if (started) {
                muxer.stop();
                started = false;
            }
            muxer.release();
        }
        if (callback != null) {
            callback.onRecordFinished();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        trackCount++;
        return muxer.addTrack(format);
    }

    /** Starts the muxer once all encoders have their track; answers whether it runs. */
    synchronized boolean start() {
        if (!started && trackCount == encoders.size()) {
            muxer.start();
            started = true;
        }
        return started;
    }

    synchronized boolean isStarted() {
        return started;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }
}
