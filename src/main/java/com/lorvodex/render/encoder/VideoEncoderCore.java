/*
 * Ties one MediaMuxerWrapper to an optional video encoder and an optional audio encoder that write
 * to a single output path. The constructor creates the parent directory, the muxer and an encoder
 * for each config given, then prepares and starts the muxer and sets recording. feedVideoFrame
 * notifies and drains the video encoder once per frame, and stopRecording stops the muxer and
 * drops it. setCallback therefore has an effect only before stopRecording.
 */
package com.lorvodex.render.encoder;

import android.view.Surface;

import com.lorvodex.render.bean.EncoderConfig;
import com.lorvodex.render.util.Logger;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;

public class VideoEncoderCore
{

    public MediaMuxerWrapper muxer;
    public MediaVideoEncoder videoEncoder;
    public MediaAudioEncoder audioEncoder;

    public volatile boolean recording = false;

    public VideoEncoderCore(String savedPath, EncoderConfig.AudioConfig audioConfig, EncoderConfig.VideoConfig videoConfig) {
        try {
            // getParentFile is null for a bare name such as "out.mp4", and then no directory is
            // made.
            File parent = new File(savedPath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            MediaMuxerWrapper mediaMuxerWrapper = new MediaMuxerWrapper(savedPath);
            muxer = mediaMuxerWrapper;

            if (videoConfig != null) {
                videoEncoder = new MediaVideoEncoder(mediaMuxerWrapper, videoConfig);
            }

            if (audioConfig != null) {
                audioEncoder = new MediaAudioEncoder(mediaMuxerWrapper, audioConfig);
            }

            // Without any encoder the muxer is neither prepared nor started
            if (videoEncoder == null && audioEncoder == null) {
                return;
            }
            muxer.prepare();
            recording = true;

        } catch (IOException e) {
            // An IOException leaves recording false; startMuxer below still runs and does nothing
            // only if the muxer was never assigned.
            Logger.INSTANCE.e("VideoEncoderCore", "VideoEncoderCore", e);
        }

        startMuxer();

    }

    public boolean feedVideoFrame(float[] texMatrix) {
        PatchProxyResult result = PatchProxy.proxy1Para(texMatrix, this, VideoEncoderCore.class, 34365);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (videoEncoder == null) {
            return false;
        }
        // Passes a null matrix, then drains with false on every frame; the method returns false
        // only when there is no video encoder.
        videoEncoder.frameAvailableSoon(null);
        videoEncoder.drain(false);
        return true;
    }


    /**
     * Returns the video encoder's input surface, or null when there is no video encoder.
     */
    public Surface getInputSurface() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, VideoEncoderCore.class, 34359);
        if (result.isSupported) {
            return (Surface) result.result;
        }
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        boolean noVideoEncoder = false;
        sb.append("getInputSurface -- ");
        // The log line shows true when there is no video encoder.
        if (this.videoEncoder == null) {
            noVideoEncoder = true;
        }
        sb.append(noVideoEncoder);
        logger.d("VideoEncoderCore", sb.toString(), null);
        MediaVideoEncoder mediaVideoEncoder = this.videoEncoder;
        if (mediaVideoEncoder != null) {
            return mediaVideoEncoder.getInputSurface();
        }
        return null;
    }

    public void setCallback(VideoRecordCallback callback) {
        if (PatchProxy.proxyVoid1Para(callback, this, VideoEncoderCore.class, 34353)) {
            return;
        }
        // Without a muxer, as after stopRecording or a failed constructor, the callback is
        // dropped.
        if (this.muxer != null) {
            this.muxer.setCallback(callback);
        }
    }

    public final void startMuxer() {
        if (!PatchProxy.proxyVoid0Para(this, VideoEncoderCore.class, 34355) && this.muxer != null) {
            this.muxer.startRecording();
        }
    }

    public void stopRecording() {
        if (PatchProxy.proxyVoid0Para(this, VideoEncoderCore.class, 34357)) {
            return;
        }
        Logger.INSTANCE.d("VideoEncoderCore", "stopRecording", null);
        MediaMuxerWrapper mediaMuxerWrapper = this.muxer;
        if (mediaMuxerWrapper != null) {
            mediaMuxerWrapper.stopRecording();
            // Clearing the muxer turns later stopRecording, startMuxer and setCallback calls into
            // no-ops.
            this.muxer = null;
        }

    }

    public boolean isRecording() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, VideoEncoderCore.class, 34368);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Set only by the constructor, once the muxer has been prepared.
        return this.recording;
    }

    public void releaseEncoder() {
        if (PatchProxy.proxyVoid0Para(this, VideoEncoderCore.class, 34363)) {
            return;
        }
        Logger.INSTANCE.d("VideoEncoderCore", "releasing encoder objects", null);
    }
}
