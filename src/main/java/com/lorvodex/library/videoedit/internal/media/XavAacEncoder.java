/*
 * Wraps an Android MediaCodec AAC-LC encoder behind synchronized methods that share one codec, its
 * BufferInfo and a held input buffer index. configure must run first; it releases any earlier
 * codec and starts a new one. Input goes through dequeueInputBuffer, which reserves a buffer
 * index, and then queueInputBuffer, which fills and submits that buffer or, for a null frame,
 * signals end of stream. getEncodedFrames polls output without blocking and returns copied frames,
 * getSps reads csd-0 from the output format, and release stops and frees the codec.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class XavAacEncoder {
    private static final String TAG = "XavAacEncoder";
    /**
     * Index of an input buffer reserved by dequeueInputBuffer and not yet queued; -1 means none is
     * held.
     */
    private int mInputBufferIndex = -1;
    private MediaCodec mMediaCodec = null;
    private MediaCodec.BufferInfo mBufferInfo = null;
    /**
     * Maximum input size requested in the codec format, 16384 bytes; each queued frame must fit in
     * the buffer the codec actually hands out.
     */
    private static final int DEFAULT_MAX_INPUT_SIZE = 16 * 1024;

    /**
     * One output buffer copied out of the codec together with its timestamp and BufferInfo flags,
     * so it stays valid after the codec buffer is released.
     */
    public static class EncodedFrame {
        public byte[] data;
        public long presentationTimeUs;
        public int flags;

        public EncodedFrame(byte[] data, long presentationTimeUs, int flags) {
            this.data = data;
            this.presentationTimeUs = presentationTimeUs;
            this.flags = flags;
        }
    }

    /**
     * Scans every codec on the device and returns the first encoder that lists the MIME type,
     * ignoring case, or null if none does.
     */
    private MediaCodecInfo selectCodec(String mimeType) {
        PatchProxyResult result = PatchProxy.proxy1Para(mimeType, this, XavAacEncoder.class, 60427);
        if (result.isSupported) {
            return (MediaCodecInfo) result.result;
        }
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                // skip decoders
                continue;
            }

            String[] supportedTypes = codecInfo.getSupportedTypes();
            for (int j = 0; j < supportedTypes.length; j++) {
                if (supportedTypes[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public synchronized boolean configure(int samplerate, int channel, int bitRate) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(samplerate), new Integer(channel), new Integer(bitRate), this,
                XavAacEncoder.class, 60417);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // The selected codec info only confirms that an AAC encoder exists; the codec itself
            // is created by type below.
            MediaCodecInfo mediaCodecInfo = selectCodec(MediaFormat.MIMETYPE_AUDIO_AAC);
            if (mediaCodecInfo == null) {
                XHSLog.errorAppLog(TAG, "No appropriate codec found for " + MediaFormat.MIMETYPE_AUDIO_AAC);
                return false;
            }
            // For example, 44100, 2 and 128000 give a 44.1 kHz stereo AAC-LC format at 128 kbit/s.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, samplerate, channel);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, DEFAULT_MAX_INPUT_SIZE);
            // Any codec from an earlier configure is stopped and released before the new one is
            // created.
            release();
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            mBufferInfo = new MediaCodec.BufferInfo();
            XHSLog.debugAppLog(TAG, "AAC encoder configured");
            return true;
        } catch (Exception e) {
            XHSLog.errorAppLog(TAG, "Failed to configure AAC encoder: " + e.getMessage());
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            return false;
        }
    }

    public synchronized int dequeueInputBuffer() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAacEncoder.class, 60420);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A held index is returned again unchanged, so repeated calls reserve no further buffers.
        // With a zero timeout the codec returns a negative value when no buffer is free, and the
        // next call tries again.
        if (mInputBufferIndex < 0) {
            mInputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
        }
        return mInputBufferIndex;
    }


    /**
     * Drains at most one encoded AAC frame from the encoder.
     *
     * @return the encoded frames, or null if the encoder is not configured
     */
    public synchronized List<EncodedFrame> getEncodedFrames() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAacEncoder.class, 60422);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (mMediaCodec == null) {
            XHSLog.errorAppLog(TAG, "AAC encoder is not configured");
            return null;
        }

        List<EncodedFrame> encodedFrameList = new ArrayList<>();
        // A zero timeout makes this a non-blocking poll, so the list holds at most one frame and
        // is empty when the codec has nothing ready.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
        if (outputBufferIndex >= 0) {
            // Codec-config buffers are released without being returned; the same data is exposed
            // through csd-0 in getSps.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                XHSLog.infoAppLog(TAG, "getEncodedFrames: BUFFER_FLAG_CODEC_CONFIG");
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
                byte[] frame = new byte[mBufferInfo.size];
                ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);

                // The copy is limited to the range the codec reported, so offset 0 and size 371
                // copy exactly bytes 0 to 370.
                outputBuffer.position(mBufferInfo.offset);
                outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                outputBuffer.get(frame, 0, mBufferInfo.size);
                outputBuffer.position(mBufferInfo.offset);

                encodedFrameList.add(new EncodedFrame(frame, mBufferInfo.presentationTimeUs, mBufferInfo.flags));
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
        } else if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER &&
                outputBufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED &&
                outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            XHSLog.errorAppLog(TAG, "Unknown return code from dequeueOutputBuffer: " + outputBufferIndex);
        }

        // This check only logs and does not change the returned list.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            XHSLog.infoAppLog(TAG, "encode: BUFFER_FLAG_END_OF_STREAM");
        }

        return encodedFrameList;
    }

    //get asc config.
    public synchronized byte[] getSps() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavAacEncoder.class, 60425);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        if (mMediaCodec == null) {
            XHSLog.errorAppLog(TAG, "AAC encoder is not configured");
            return null;
        }
        MediaFormat mediaFormat = mMediaCodec.getOutputFormat();
        // csd-0 holds the AAC AudioSpecificConfig, and its limit gives the byte count copied into
        // a new array.
        ByteBuffer bb = mediaFormat.getByteBuffer("csd-0");
        byte[] ascConfig = new byte[bb.limit()];
        bb.get(ascConfig);
        return ascConfig;
    }

    public synchronized boolean queueInputBuffer(byte[] frame, long presentationTimeUs) {
        PatchProxyResult result = PatchProxy.proxy2Para(frame, new Long(presentationTimeUs), this, XavAacEncoder.class, 60421);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mMediaCodec == null) {
            XHSLog.errorAppLog(TAG, "AAC encoder is not configured");
            return false;
        }
        // Nothing is queued unless dequeueInputBuffer has returned a non-negative index first, yet
        // true is still returned.
        if (mInputBufferIndex >= 0) {
            if (frame != null) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(mInputBufferIndex);
                inputBuffer.clear();

                inputBuffer.put(frame);
                mMediaCodec.queueInputBuffer(mInputBufferIndex, 0, frame.length, presentationTimeUs, 0);
            } else {
                // A null frame queues an empty buffer flagged as end of stream, with timestamp 0.
                mMediaCodec.queueInputBuffer(mInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // Clearing the index lets the next dequeueInputBuffer reserve a new buffer.
            mInputBufferIndex = -1;
        }
        return true;
    }

    public synchronized void release() {
        if (PatchProxy.proxyVoid0Para(this, XavAacEncoder.class, 60428)) {
            return;
        }
        if (mMediaCodec != null) {
            try {
                // stop can throw when the codec's state does not allow it; the error is logged so
                // that release still frees the codec.
                mMediaCodec.stop();
            } catch (Exception e) {
                XHSLog.errorAppLog(TAG, "Failed to stop AAC encoder: " + e.getMessage());
            }
            mMediaCodec.release();
            mMediaCodec = null;
        }
        mBufferInfo = null;
    }
}
