/*
 * Configures an Android MediaCodec video encoder that takes frames through an input Surface and
 * passes output to the inherited MediaEncoder logic shared with a MediaMuxerWrapper. prepare
 * builds the format from the VideoConfig, then creates, configures and starts the codec and
 * records success in started. getInputSurface hands out the surface and sets surfaceReady, and
 * frameAvailableSoon forwards frame notices to the base class. signalEndOfStream reaches the codec
 * only when both flags are true, so prepare and a successful getInputSurface must run first. Each
 * method first asks PatchProxy and returns early when it reports the call as handled.
 */
package com.lorvodex.render.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.lorvodex.render.bean.EncoderConfig;
import com.lorvodex.render.util.Logger;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;

/**
 * Video encoder
 */
public class MediaVideoEncoder extends MediaEncoder
{

    public EncoderConfig.VideoConfig videoConfig;

	@Override
	public void prepare() throws IOException
	{
        if (PatchProxy.proxyVoid0Para(this, MediaVideoEncoder.class, 34317)) {
            return;
        }
        Logger logger = Logger.INSTANCE;
        logger.d("MediaVideoEncoder", "prepare: ", null);
		// Resets the inherited per-stream state so each prepare starts with no muxer track and no
		// end of stream.
		trackIndex = -1;
		endOfStream = false;
		muxerStarted = false;

        final MediaFormat format = MediaFormat.createVideoFormat(videoConfig.getMimeType(), videoConfig.getWidth(), videoConfig.getHeight());

        // Surface input is needed for createInputSurface below; frames arrive by rendering into
        // that surface, not through input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		String brand = Build.BRAND;
		// These devices get a bitrate computed for 1280x720 instead of the configured size
		if (brand.contains("HUAWEI") || brand.contains("honor") || brand.contains("Meizu") || brand.contains("Meitu") || Build.PRODUCT.contains("A79") || Build.PRODUCT.contains("STF-AL00")) {
			// Bitrate is frameRate × 0.25 × pixels, fixed at 1280×720 here: at 30 fps that is 30 ×
			// 0.25 × 921600 = 6,912,000 bps, whatever the configured size.
			format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (videoConfig.getFrameRate() * 0.25f * 1280 * 720));
		} else {
			// Uses the same formula on the configured size, so 1920×1080 at 30 fps gives
			// 15,552,000 bps; the float product is cast to int.
			format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (videoConfig.getFrameRate() * 0.25f * videoConfig.getWidth() * videoConfig.getHeight()));
		}
        format.setInteger(MediaFormat.KEY_FRAME_RATE, videoConfig.getFrameRate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoConfig.getIFrameInterval());

		mediaCodec = MediaCodec.createEncoderByType(videoConfig.getMimeType());

        logger.d("MediaVideoEncoder", "mimie: " + format.getString(MediaFormat.KEY_MIME), null);
        logger.d("MediaVideoEncoder", "width: " + format.getInteger(MediaFormat.KEY_WIDTH), null);
        logger.d("MediaVideoEncoder", "height: " + format.getInteger(MediaFormat.KEY_HEIGHT), null);
        logger.d("MediaVideoEncoder", "color_format: " + format.getInteger(MediaFormat.KEY_COLOR_FORMAT), null);
        logger.d("MediaVideoEncoder", "bit_rate: " + format.getInteger(MediaFormat.KEY_BIT_RATE), null);
        logger.d("MediaVideoEncoder", "frame_rate: " + format.getInteger(MediaFormat.KEY_FRAME_RATE), null);
        logger.d("MediaVideoEncoder", "frame_interval: " + format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL), null);

        try
		{
			// MediaCodec needs configure, then createInputSurface, then start for surface input;
			// any failure goes to the catch and leaves started false.
			mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

			inputSurface = mediaCodec.createInputSurface();

			mediaCodec.start();
			started = true;
		} catch (Exception e)
		{
			Logger errorLogger = Logger.INSTANCE;
			errorLogger.e("MediaVideoEncoder", "MediaVideoEncoder -- prepare() -- IllegalArgumentException", e);
			errorLogger.e("MediaVideoEncoder", "mInputSurface: " + (null == inputSurface), e);
			e.printStackTrace();
			// With started false, signalEndOfStream skips the codec call, while mediaCodec itself
			// stays assigned.
			started = false;
		}
	}

	@Override
	public void release()
	{
        if (PatchProxy.proxyVoid0Para(this, MediaVideoEncoder.class, 34325)) {
            return;
        }
        Logger.INSTANCE.d("MediaVideoEncoder", "release:", null);
		// The surface is released and cleared before the inherited release, so a later
		// getInputSurface builds a new one.
		if (null != inputSurface)
		{
			inputSurface.release();
			inputSurface = null;
		}
		super.release();
	}

	@Override
	public void signalEndOfStream()
    {
        if (PatchProxy.proxyVoid0Para(this, MediaVideoEncoder.class, 34328)) {
            return;
        }
        Logger.INSTANCE.d("MediaVideoEncoder", "sending EOS to encoder", null);
		try
		{
			// When this guard fails, endOfStream is still set; when signalEndOfInputStream throws,
			// it is not.
			if(mediaCodec != null && surfaceReady && started) {
				mediaCodec.signalEndOfInputStream();
			}
			endOfStream = true;
		}
		catch (Exception e)
		{
			Logger.INSTANCE.e("MediaVideoEncoder", "signalEndOfInputStream error", e);
		}
	}

	public Surface inputSurface;
	/**
	 * Set only by getInputSurface, and true only once it ends holding a checked surface; volatile
	 * so other threads see the change.
	 */
	public volatile boolean surfaceReady = false;
	public volatile boolean started = false;

	/**
	 * Returns the encoder's input surface, creating it again when it is missing or no longer valid.
	 */
	public Surface getInputSurface() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, MediaVideoEncoder.class, 34322);
        if (result.isSupported) {
            return (Surface) result.result;
        }
        // Cleared first so any exception below leaves it false; the surface returned then may be
        // null or no longer valid.
        surfaceReady = false;
		if (mediaCodec == null) {
			Logger.INSTANCE.e("MediaVideoEncoder", "getInputSurface mMediaCodec == null", null);
			return inputSurface;
		}
		try {
			if (inputSurface == null) {
				inputSurface = mediaCodec.createInputSurface();
			}
			// A surface that is no longer valid is released and replaced with a new one from the
			// same codec.
			if (!inputSurface.isValid()) {
				inputSurface.release();
				inputSurface = null;
				inputSurface = mediaCodec.createInputSurface();
			}
			surfaceReady = true;
		} catch (Exception e) {
			Logger.INSTANCE.e("MediaVideoEncoder", "getInputSurface MediaCodec e:", e);
		}
		return inputSurface;
	}

    public boolean frameAvailableSoon(float[] texMatrix) {
        PatchProxyResult result = PatchProxy.proxy1Para(texMatrix, this, MediaVideoEncoder.class, 34315);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // texMatrix only goes to PatchProxy; the result is whatever notifyFrameAvailable in the
        // base class returns.
        return super.notifyFrameAvailable();
    }

    public MediaVideoEncoder(final MediaMuxerWrapper muxer, EncoderConfig.VideoConfig videoConfig) {
        super(muxer);
        this.videoConfig = videoConfig;

    }
}
