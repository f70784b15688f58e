package com.lorvodex.render.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder writing into the shared muxer: drain moves the encoded output into the muxer's track,
 * which is added when the codec reports its output format.
 */
public abstract class MediaEncoder {
    protected final MediaMuxerWrapper muxer;
    protected MediaCodec mediaCodec;
    protected int trackIndex = -1;
    protected volatile boolean endOfStream;
    protected boolean muxerStarted;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private boolean drainedToEnd;

    public MediaEncoder(MediaMuxerWrapper muxer) {
        this.muxer = muxer;
        muxer.addEncoder(this);
    }

    public abstract void prepare() throws IOException;

    /** Called when the muxer starts recording. */
    public void startRecording() {
    }

    public void signalEndOfStream() {
        endOfStream = true;
    }

    /** Whether a frame handed in now gets encoded. */
    public boolean notifyFrameAvailable() {
        return mediaCodec != null && !endOfStream;
    }

    /**
     * Writes all output the codec has ready; with toEnd it waits (up to a second without output) for the
     * end-of-stream buffer.
     */
    public void drain(boolean toEnd) {
        if (mediaCodec == null || drainedToEnd) {
            return;
        }
        int idle = 0;
        while (true) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, toEnd ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd || ++idle >= 100) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                muxerStarted = muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && data != null && (muxerStarted || (muxerStarted = muxer.isStarted()))) {
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    drainedToEnd = true;
                    break;
                }
            }
        }
    }

    public void release() {
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (Exception ignored) {
            }
            mediaCodec.release();
            mediaCodec = null;
        }
    }
}
