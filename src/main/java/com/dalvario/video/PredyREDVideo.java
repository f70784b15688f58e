/*
 * Drives a looping, muted player to hand out decoded frames by index. initExtractorAndDecoder
 * builds and configures a fresh player, blocks until prepare or error, derives metadata and primes
 * the player. seekToFrame seeks only on backward jumps, starts playback once, and polls
 * latestFrameData for whatever record is current, stamping it with the requested time. Prepare and
 * error notices arrive asynchronously after prepareAsync, and release may run while a capture is
 * waiting, so shared state is volatile or atomic, and most methods copy the player field to a
 * local because release sets it to null.
 */
package com.dalvario.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.view.Surface;

import com.dalvario.PredyTrackerUtil;
import com.dalvario.utils.PredyConfigCenter;
import com.dalvario.utils.PredyLogger;
import com.lorvodex.media.player.IMediaPlayer;
import com.lorvodex.redplayercore.RedMediaMeta;
import com.lorvodex.redplayercore.RedPlayerCore;
import com.lorvodex.utils.XYUtilsCenter;

import media.predy.video.PredyRenderFrameListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RedPlayerCore-based video source for frame capture.
 * <p>
 * Frames are delivered through {@link PredyRenderFrameListener}. Playback is sped up
 * to 1.2x when the captured frame lags behind the requested position and slowed back
 * to 1.0x once it has caught up.
 * <p>
 * Lifecycle per video:
 * <ol>
 *   <li>{@link #initExtractorAndDecoder} prepares the player and returns metadata (paused)</li>
 *   <li>{@link #seekToFrame} seeks and captures one frame at a time</li>
 *   <li>{@link #release} destroys the player and frees resources</li>
 * </ol>
 */
public class PredyREDVideo implements IPredyVideo, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {

    /**
     * Bound on waiting for onPrepared or onError after prepareAsync; once it passes, init gives up
     * and returns null.
     */
    private static final long PREPARE_TIMEOUT_MS = 2000;
    /**
     * waitForFrame polls every 2 ms and gives up after 1 s, so one capture blocks the caller for
     * about a second at most.
     */
    private static final long FRAME_WAIT_TIMEOUT_MS = 1000;
    private static final long FRAME_WAIT_INTERVAL_MS = 2;
    /**
     * Hysteresis: speed up when the frame trails the target by more than 200 ms, and drop back
     * only once the lag is 100 ms or less, so a lag between the two leaves the current speed
     * unchanged.
     */
    private static final long SPEED_UP_THRESHOLD_US = 200000; // 200ms
    private static final long SPEED_DOWN_THRESHOLD_US = 100000; // 100ms
    private static final float PLAYBACK_SPEED = 1.2f;
    /**
     * Replaced on every init and set to null by release.
     */
    public RedPlayerCore player;
    /**
     * Polled by waitForFrame. Cleared on release, init and seek back, so consecutive forward
     * captures can return the same record.
     */
    public volatile FrameRecord latestFrameData;
    /**
     * Microseconds per frame, set by buildMetadata; seekToFrame turns an index into a time with
     * it.
     */
    public long frameDurationUs;
    /**
     * A new latch is made on each init; onPrepared, onError or release counts it down, whichever
     * comes first.
     */
    public CountDownLatch prepareLatch;
    /**
     * Index of the last successfully captured frame; -1 means none yet, so the first request is
     * never treated as a seek back.
     */
    public int lastFrameIndex = -1;
    /**
     * Set only when init succeeds; seekToFrame returns null for every index while it is null.
     */
    public MediaMetadata metadata;
    /**
     * Set by onError and checked by init after the prepare latch opens.
     */
    public final AtomicBoolean errorOccurred = new AtomicBoolean(false);
    /**
     * Guards startPlayer so start is issued once per run; primePlayer and release reset it, and a
     * failed start clears it so the next capture retries.
     */
    public final AtomicBoolean startInProgress = new AtomicBoolean(false);
    /**
     * Once true it stays true; init, seeks, captures, surface and speed changes then do nothing.
     */
    public volatile boolean released = false;
    /**
     * Whether the 1.2x speed is in effect; updated only after setSpeed succeeds.
     */
    public volatile boolean speedBoosted = false;
    public final PredyVideoQosStats qosStats = new PredyVideoQosStats(1);
    /**
     * textureFrameReady records whether the last surface was attached; textureFrameMode must be
     * set before init for configureRender to add the hardware decode options.
     */
    public volatile boolean textureFrameReady = false;
    public volatile boolean textureFrameMode = false;

    /**
     * Any failure, including no app instance, is tracked and yields null, which makes init fail.
     */
    public static Context getAppContext() {
        try {
            return XYUtilsCenter.getApp().getBaseContext();
        } catch (Throwable e) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "getAppContext failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Prefers a predy_video subfolder of the app cache, creating it if needed, and falls back to
     * the cache root if that fails; null means no context or cache dir, and configureCache then
     * sets no cache directory.
     */
    public static String getCacheDirPath() {
        Context ctx = getAppContext();
        if (ctx == null) {
            return null;
        }
        File cacheDir = ctx.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File videoCacheDir = new File(cacheDir, "predy_video");
        if (videoCacheDir.exists() || videoCacheDir.mkdirs()) {
            return videoCacheDir.getAbsolutePath();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Returned when capture fails but the caller still expects an object; recordFrame counts it as
     * a frame that is not valid.
     */
    public static MediaFrameData createEmptyFrame() {
        MediaFrameData frame = new MediaFrameData();
        frame.isValid = false;
        return frame;
    }

    /**
     * Pairs a frame with timestampUs; adjustSpeed treats a negative timestamp as unknown and skips
     * any speed change.
     */
    public static class FrameRecord {
        public MediaFrameData frameData;
        public long timestampUs;
    }

    public final MediaMetadata buildMetadata(RedPlayerCore player) {
        RedMediaMeta mediaMeta = RedMediaMeta.parse(player.getMediaMeta());
        // Every unusable stream, size or frame rate is tracked and returns null, and init then
        // fails.
        if (mediaMeta == null || mediaMeta.mVideoStream == null) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "buildMetadata: mediaMeta or videoStream missing");
            return null;
        }

        RedMediaMeta.RedStreamMeta videoStream = mediaMeta.mVideoStream;
        MediaMetadata meta = new MediaMetadata();
        // Player-reported dimensions win when positive; the stream's own size is the fallback.
        meta.width = player.getVideoWidth() > 0 ? player.getVideoWidth() : videoStream.mWidth;
        meta.height = player.getVideoHeight() > 0 ? player.getVideoHeight() : videoStream.mHeight;
        if (meta.width <= 0 || meta.height <= 0) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "buildMetadata: invalid size " + meta.width + "x" + meta.height);
            return null;
        }

        int fpsNum = videoStream.mFpsNum;
        int fpsDen = videoStream.mFpsDen;
        if (fpsNum <= 0 || fpsDen <= 0) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "buildMetadata: invalid fps " + fpsNum + "/" + fpsDen);
            return null;
        }

        // Duration in microseconds: the metadata value if positive, otherwise the player's
        // millisecond duration times 1000.
        meta.duration = mediaMeta.mDurationUS > 0 ? mediaMeta.mDurationUS : player.getDuration() * 1000L;
        // Integer division truncates, e.g. 30000/1001 gives 29; frameDurUs below keeps more
        // precision.
        meta.frameRate = fpsNum / fpsDen;
        // e.g. 1001 * 1000000 / 30000 = 33366 us; the long cast keeps the product from overflowing
        // int.
        long frameDurUs = (long) fpsDen * 1000000L / fpsNum;
        if (frameDurUs <= 0) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "buildMetadata: invalid frameDurUs");
            return null;
        }
        // e.g. 10,000,000 us / 33366 us = 299.7, rounded to 300 frames.
        meta.frameCount = (int) Math.round((double) meta.duration / frameDurUs);

        // One planar 4:2:0 frame is width*height luma bytes plus half that again for chroma, e.g.
        // 1920x1080 gives 3,110,400 bytes.
        meta.frameBufferSize = (long) meta.width * meta.height * 3 / 2;
        meta.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        meta.stride = 0;
        meta.sliceHeight = 0;
        // Set only on the success path, so a failed build leaves the previous value in place.
        this.frameDurationUs = frameDurUs;
        return meta;
    }

    /**
     * Called by init after configureRender and before the data source is set and preparation
     * starts.
     */
    public final void configureCache(RedPlayerCore player) {
        // Cache caps: 100 MiB for the whole directory and 5 MiB forward capacity per file.
        player.setOption(1, "cache_max_dir_capacity", 100L * 1024 * 1024);
        player.setOption(1, "cache_file_forwards_capacity", 5L * 1024 * 1024);
        player.setOption(1, "timeout", 3L * 1000 * 1000);
        player.setOption(1, "connect_timeout", 3L * 1000 * 1000);
        player.setOption(1, "dns_timeout", 3000L);
        player.setOption(1, "read_async", 0L);
        player.setOption(1, "rw_timeout", 1000000L);
        player.setOption(1, "useragent", "Android-RedDownload-player-0");
        player.setOption(1, "avio", 0L);
        player.setOption(1, "pcdn_mode", 0L);
        player.setOption(1, "reconnect", 1L);
        player.setOption(1, "analyzeduration", 100000L);
        player.setOption(1, "probesize", 100L * 1024);
        // Without a cache path the directory option is left unset.
        String cacheDir = getCacheDirPath();
        if (cacheDir != null) {
            player.setOption(1, "cache_file_dir", cacheDir);
        }
    }

    /**
     * Hardware decode options are added only when texture mode was enabled before init and the
     * config center allows it; every other option is set unconditionally.
     */
    public final void configureRender(RedPlayerCore player) {
        boolean useHardDecode = textureFrameMode && PredyConfigCenter.INSTANCE.isRedPlayerHardDecodeEnabled();
        if (useHardDecode) {
            player.setOption(4, "mediacodec-all-videos", 1L);
            player.setOption(4, "enable-ndkvdec", 1L);
            player.setOption(4, "enable-opengl-post", 1L);
        }
        player.setOption(4, "render-use-output-mode", 1L);
        player.setOption(4, "out-special-mode", 1L);
        player.setOption(4, "enable-netcache", 1L);
        player.setOption(4, "disable-pcdn-by-strategy", 1L);
        player.setOption(4, "dynamic-buffer-string", "60000,60000,60000,60000,60000,60000,60000");
        player.setOption(4, "down-buffer-string", "30000,30000,30000,30000,30000,30000,30000");
        player.setOption(4, "player-preload-first-buffer", 30000L);
        player.setOption(4, "cdn-player-recv-buffer-size", 2 * 1024 * 1024L);
        player.setOption(4, "use-buffering-lock", 1L);
        player.setOption(4, "enable-accurate-seek", 1L);
        player.setOption(4, "drop-frame-before-decoder", 1L);
        player.setOption(4, "enable-drop-frame-h266", 1L);
        player.setOption(4, "av-sync-logic", 1L);
        player.setOption(4, "position-logic-fix", 1L);
        player.setOption(4, "refine-decoder-fallback", 1L);
        player.setOption(4, "check-url-cached-size", 1L);
        player.setOption(4, "video-pkt-corrupt-check", 1L);
        player.setOption(4, "mediacodec-auto-rotate", 1L);
        player.setOption(4, "h266-decoder-threads", 4L);
        player.setOption(4, "seek-threshold-when-read", 1000L * 1000 * 1000);
        player.setOption(4, "enable-unsync-drop-packet", 1L);
        player.setOption(4, "enable-codec-errorcount", 1L);
        player.setOption(4, "use-default-hevc-decoder", 1L);
        player.setOption(4, "ios-dovi-playback-enable", 1L);
        player.setOption(4, "opengl-support-smpte432", 1L);
        player.setOption(4, "opengl-andr-render", 1L);
        // Set to 0; init starts and pauses the player itself through primePlayer, and seekToFrame
        // starts it through startPlayer.
        player.setOption(4, "start-on-prepared", 0L);
        player.setOption(4, "framedrop", 1L);
        player.setOption(4, "seek-notify-fix", 1L);
        player.setOption(4, "min-frames", 2L);
        player.setOption(4, "max-fps", 120L);
        player.setOption(4, "overlay-format", "fcc-_es2");
    }

    /**
     * Returns true without calling start when a start is already marked in progress, so captures
     * during playback cost nothing; returns false only if the player is gone, released or start
     * throws, and then clears the flag for a retry.
     */
    public final boolean startPlayer() {
        if (!startInProgress.compareAndSet(false, true)) {
            return true;
        }
        try {
            RedPlayerCore currentPlayer = player;
            if (currentPlayer == null || released) {
                startInProgress.set(false);
                return false;
            }
            currentPlayer.start();
            return true;
        } catch (Throwable e) {
            startInProgress.set(false);
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", e.getMessage() != null ? e.getMessage() : "start failed");
            return false;
        }
    }

    /**
     * Polls latestFrameData until a record appears, the deadline passes, the object is released or
     * the thread is interrupted; every case but the first returns null. The field is not cleared
     * here, so a record already present is returned at once.
     */
    public final FrameRecord waitForFrame() {
        long deadline = System.currentTimeMillis() + FRAME_WAIT_TIMEOUT_MS;
        while (!released) {
            FrameRecord record = latestFrameData;
            if (record != null) {
                return record;
            }
            if (System.currentTimeMillis() >= deadline) {
                return null;
            }
            try {
                Thread.sleep(FRAME_WAIT_INTERVAL_MS);
            } catch (InterruptedException e) {
                // Restore the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /**
     * Calls start and then pause, then clears the in-progress flag so the first seekToFrame's
     * startPlayer really issues start.
     */
    public final void primePlayer() {
        try {
            RedPlayerCore currentPlayer = player;
            if (currentPlayer == null || released) {
                return;
            }
            currentPlayer.start();
            currentPlayer.pause();
            startInProgress.set(false);
        } catch (Throwable e) {
            startInProgress.set(false);
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", e.getMessage() != null ? e.getMessage() : "prime player failed");
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Builds a fresh player on each call. Every failure path returns null; the player stays in the
     * field until release() or the next call.
     */
    @Override
    public MediaMetadata initExtractorAndDecoder(String url) {
        // A released instance cannot be reused.
        if (released) {
            return null;
        }
        qosStats.setSourceUrl(url);
        PredyLogger.info("PredyREDVideo", "initExtractorAndDecoder: " + this + "@" + qosStats.getSourceUrl());

        Context context = getAppContext();
        if (context == null) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "ApplicationContext not available");
            return null;
        }

        try {
            // Listeners are detached before the old player is released so its callbacks no longer
            // reach this object; errors are ignored because that player is being discarded.
            RedPlayerCore oldPlayer = player;
            if (oldPlayer != null) {
                player = null;
                try {
                    oldPlayer.setOnRenderFrameDataListener(null);
                    oldPlayer.setOnPreparedListener(null);
                    oldPlayer.setOnErrorListener(null);
                    oldPlayer.release();
                } catch (Throwable ignored) {
                }
            }
            RedPlayerCore redPlayer = new RedPlayerCore(context);
            player = redPlayer;
            // Per-call reset: the new latch must exist before prepareAsync so onPrepared and
            // onError have something to count down.
            prepareLatch = new CountDownLatch(1);
            errorOccurred.set(false);
            startInProgress.set(false);
            latestFrameData = null;
            lastFrameIndex = -1;
            speedBoosted = false;

            // Options are applied before the data source is set and preparation starts.
            configureRender(redPlayer);
            configureCache(redPlayer);

            redPlayer.setLooping(true);
            // The frame listener is given this instance.
            redPlayer.setOnRenderFrameDataListener(new PredyRenderFrameListener(this));
            redPlayer.setOnPreparedListener(this);
            redPlayer.setOnErrorListener(this);
            redPlayer.setMute(true);
            redPlayer.setVolume(0, 0);
            redPlayer.setDataSource(url);
            redPlayer.prepareAsync();

            // Blocks the calling thread up to 2 s; onError and release also open the latch, so
            // errorOccurred must still be checked afterwards.
            if (!prepareLatch.await(PREPARE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                PredyTrackerUtil.trackPredyIssue("PredyREDVideo", "prepare timeout");
                return null;
            }
            if (errorOccurred.get()) {
                return null;
            }

            MediaMetadata metadata = buildMetadata(redPlayer);
            if (metadata == null) {
                return null;
            }
            this.metadata = metadata;
            // Metadata is stored before priming; a priming failure is only tracked, so init still
            // returns the metadata.
            primePlayer();
            return metadata;
        } catch (Throwable e) {
            PredyLogger.error("PredyREDVideo", "initExtractorAndDecoder error: " + e.getMessage());
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", e.getMessage() != null ? e.getMessage() : "");
            return null;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepareLatch.countDown();
    }

    /**
     * Opens the latch so a waiting init wakes at once and sees the error instead of waiting out
     * the timeout.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        errorOccurred.set(true);
        prepareLatch.countDown();
        return true;
    }

    /**
     * Converts microseconds to milliseconds for the player, e.g. 2,002,000 us becomes 2002; index
     * and mode are only logged.
     */
    @Override
    public void seekTo(long timeUs, int index, int mode) {
        if (released || player == null) {
            return;
        }
        try {
            qosStats.onSeek();
            PredyLogger.info("PredyREDVideo", "seekTo: " + timeUs + ", index: " + index + ", mode: " + mode);
            player.seekTo(timeUs / 1000);
        } catch (Throwable e) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", e.getMessage() != null ? e.getMessage() : "seekTo failed");
        }
    }

    @Override
    public MediaFrameData seekToFrame(int index, int mode) {
        long startTimeNs = System.nanoTime();
        if (released || player == null || metadata == null || frameDurationUs <= 0) {
            return finishFrame(null, startTimeNs);
        }
        // Precondition and range failures return null, while a failed start or an empty wait
        // returns an invalid frame; both still go through finishFrame and are counted.
        if (index < 0 || index >= metadata.frameCount) {
            return finishFrame(null, startTimeNs);
        }

        // int times long promotes to long; e.g. at 33366 us per frame, index 90 maps to 3,002,940
        // us.
        long timeUs = index * frameDurationUs;
        // Forward requests never seek: playback continues and the next available record is taken,
        // so only a jump backward clears the stale record and seeks.
        boolean isSeekBack = index < lastFrameIndex;

        if (isSeekBack) {
            latestFrameData = null;
            seekTo(timeUs, index, mode);
        }

        if (!startPlayer()) {
            return finishFrame(createEmptyFrame(), startTimeNs);
        }

        return captureFrame(index, timeUs, startTimeNs, isSeekBack);
    }

    /**
     * Stamps the returned frame with the requested time rather than the decoded one, and updates
     * lastFrameIndex only on success.
     */
    public final MediaFrameData captureFrame(int index, long timeUs, long startTimeNs, boolean isSeekBack) {
        FrameRecord latestFrame = waitForFrame();
        MediaFrameData frame = latestFrame != null ? latestFrame.frameData : null;
        if (frame == null) {
            return finishFrame(createEmptyFrame(), startTimeNs);
        }

        // Lag is measured against the record's timestampUs, which the assignment below does not
        // touch.
        adjustSpeed(timeUs, latestFrame, isSeekBack);
        frame.presentationTimeUs = timeUs;
        lastFrameIndex = index;
        return finishFrame(frame, startTimeNs);
    }

    /**
     * e.g. target 3,000,000 us and frame at 2,750,000 us: lag 250,000 exceeds 200,000, so speed
     * goes to 1.2x; it returns to 1.0x only when the lag falls to 100,000 or less, and a frame
     * ahead of the target (negative lag) also counts as caught up.
     */
    public final void adjustSpeed(long currentTimeUs, FrameRecord latestFrame, boolean isSeekBack) {
        if (isSeekBack || latestFrame.timestampUs < 0) {
            return;
        }
        long diffUs = currentTimeUs - latestFrame.timestampUs;
        boolean shouldSpeedUp = !speedBoosted && diffUs > SPEED_UP_THRESHOLD_US;
        boolean shouldSpeedDown = speedBoosted && diffUs <= SPEED_DOWN_THRESHOLD_US;
        if (shouldSpeedUp) {
            setPlaybackSpeed(PLAYBACK_SPEED);
        } else if (shouldSpeedDown) {
            setPlaybackSpeed(1.0f);
        }
    }

    /**
     * Single exit for seekToFrame, so every request, including null and empty results, is timed
     * and counted.
     */
    public final MediaFrameData finishFrame(MediaFrameData frame, long startTimeNs) {
        qosStats.recordFrame(startTimeNs, frame);
        return frame;
    }

    /**
     * A second call returns at once. Stats are reported first, released is raised before the
     * player is detached so concurrent callers return early, each listener removal and the player
     * release are guarded separately so one failure does not skip the rest, and the latch is
     * opened last.
     */
    @Override
    public void release() {
        if (released) {
            return;
        }
        PredyLogger.info("PredyREDVideo", "release:" + this + "@" + qosStats.getSourceUrl());
        qosStats.report();
        released = true;
        RedPlayerCore currentPlayer = player;
        player = null;
        if (currentPlayer != null) {
            try {
                currentPlayer.setOnRenderFrameDataListener(null);
            } catch (Throwable ignored) {
            }
            try {
                currentPlayer.setOnPreparedListener(null);
            } catch (Throwable ignored) {
            }
            try {
                currentPlayer.setOnErrorListener(null);
            } catch (Throwable ignored) {
            }
            try {
                currentPlayer.release();
            } catch (Throwable ignored) {
            }
        }
        // Wakes an init still waiting on prepare so it does not block for the full timeout.
        CountDownLatch latch = prepareLatch;
        if (latch != null) {
            latch.countDown();
        }
        latestFrameData = null;
        startInProgress.set(false);
    }

    /**
     * The mode flag is stored even when no surface can be attached, so it still affects the next
     * init's render options; textureFrameReady is true only after setSurface succeeds.
     */
    @Override
    public void setTextureFrameSurface(Surface surface, boolean enable) {
        textureFrameMode = enable;
        RedPlayerCore currentPlayer = player;
        if (currentPlayer == null || released || surface == null) {
            textureFrameReady = false;
            return;
        }
        try {
            currentPlayer.setSurface(surface);
            textureFrameReady = true;
        } catch (Throwable ignored) {
            textureFrameReady = false;
        }
    }

    public final void setPlaybackSpeed(float speed) {
        RedPlayerCore currentPlayer = player;
        if (currentPlayer == null || released) {
            return;
        }
        try {
            currentPlayer.setSpeed(speed);
            // speedBoosted changes only when setSpeed does not throw, so a failed change is tried
            // again on a later capture.
            speedBoosted = speed > 1.0f;
        } catch (Throwable e) {
            PredyTrackerUtil.trackPredyIssue("PredyREDVideo", e.getMessage() != null ? e.getMessage() : "set speed failed");
        }
    }

}
