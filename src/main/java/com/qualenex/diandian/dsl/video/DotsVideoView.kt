/*
 * Shows a video surface with a cover image on top and serves as one playback session for a
 * DotsVideoPlaybackCoordinator, which registers, starts, pauses and releases it. Settings arrive
 * through applyConfiguration. A player is taken from the bound or default
 * DotsSingleVideoPlayerSlot only when play() runs, and when a URL fails the next one in the list
 * is tried. On attach, the coordinator binding is read from a tag on an ancestor view, and the
 * session registers under a key built from the appearance or from this instance. Player callbacks
 * hide the cover, emit one "playback_started" edge per start and drive a one-second ticker that
 * saves position and reports progress.
 */
package com.qualenex.diandian.dsl.video

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import androidx.annotation.OptIn
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackCoordinator
import com.lorvodex.dots.media.video.DotsVideoPlaybackSnapshot
import com.lorvodex.dots.media.video.DotsVideoPlayerSession
import java.lang.ref.WeakReference

/**
 * DSL 视频原生控件。
 *
 * 管理播放器的准备、预览封面、静音和播放/暂停/释放等行为，并通过回调
 * 上报播放状态和播放进度。
 */
@OptIn(UnstableApi::class)
internal class DotsVideoView(context: Context) :
    ViewGroup(context),
    DotsVideoPlayerSession {

    /**
     * Holds the arguments last passed to registerCard. Because it is a data class,
     * updateRegistration can compare it by value and skip a repeat registration when nothing
     * changed.
     */
    private data class Registration(
        val coordinator: DotsVideoPlaybackCoordinator,
        val cardId: String,
        val appearance: DotsVideoPlaybackAppearance?,
        val automaticPlaybackEnabled: Boolean,
        val muted: Boolean
    )

    /**
     * Runs progressTicker on the main thread, so the ticker always reads player state on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Wraps textureView so the ratio set in applyVideoSize is honoured. onLayout centres it inside
     * this view, and applyScaleMode replaces the initial zoom mode.
     */
    private val aspectRatioLayout = AspectRatioFrameLayout(context).apply {
        setBackgroundColor(0x00000000)
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * Passed to slot.acquire as the render target. It is marked non-opaque so that what lies
     * behind it shows through before frames arrive.
     */
    private val textureView = TextureView(context).apply {
        isOpaque = false
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * Added after aspectRatioLayout in init, so it is drawn above the video.
     * refreshCoverVisibility hides it once the first frame is rendered.
     */
    private val coverImage = SimpleDraweeView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Holds each dispatcher of a RecyclerView ancestor that this view was added to. Entries are
     * removed and the list is emptied on detach and on release.
     */
    private val visibilityDispatchers = mutableListOf<DotsVideoVisibilityDispatcher>()
    /**
     * A reused buffer for getGlobalVisibleRect, so visibleFraction allocates nothing per call.
     */
    private val visibleRect = Rect()

    private var configuration: DotsVideoConfiguration = DotsVideoConfiguration()
    /**
     * Set to true only after checkPlaybackStarted has been accepted. It is reset on pause, source
     * change and detach, and it gates both the saved-position seek in play() and the started edge.
     */
    private var playbackStarted = false
    /**
     * A blank value means there is no cover: showCoverIfNeeded does nothing and
     * refreshCoverVisibility hides the image.
     */
    private var coverUrl: String = ""
    var playbackCoordinator: DotsVideoPlaybackCoordinator? = null
        private set
    private var playbackAppearance: DotsVideoPlaybackAppearance? = null
    private var automaticPlaybackEnabled = false
    /**
     * The slot from the current binding. When it is null, acquire falls back to defaultPlayerSlot.
     */
    private var pendingPlayerSlot: DotsSingleVideoPlayerSlot? = null
    private val defaultPlayerSlot = DotsSingleVideoPlayerSlot(context)
    private var activePlayerSlot: DotsSingleVideoPlayerSlot? = null
    /**
     * Paired with activePlayerSlot. Both getPlayer and releaseIfOwner take this lease, and both
     * fields are cleared together in releasePlayer.
     */
    private var activeLease: DotsSingleVideoPlayerSlot.Lease? = null
    /**
     * Held weakly, so this view does not keep the ancestor it watches alive. isPlaybackEligible
     * falls back to this view when the reference is gone.
     */
    private var visibilityAnchor: WeakReference<View>? = null
    /**
     * The cacheKey of the configuration the current player was acquired for. releasePlayer empties
     * it, which forces prepareIfNeeded to acquire again.
     */
    private var preparedConfigurationKey: String = ""
    /**
     * Built from the identity hash, so each instance gets its own key when no appearance is bound.
     */
    private val fallbackPlaybackKey = "DotsVideoView@${System.identityHashCode(this)}"
    /**
     * The card id last passed to registerCard. currentActivePlaybackKey prefers it, so later calls
     * keep using the registered id.
     */
    private var registrationKey: String? = null
    private var registration: Registration? = null
    private var visibilityCheckScheduled = false
    private var released = false
    /**
     * The index into configuration.urls of the URL now loaded. prepareIfNeeded resets it to 0 and
     * onPlayerError advances it.
     */
    private var urlIndex = 0
    private var firstFrameRendered = false
    /**
     * Receives an event name ("playback_started", "playback_paused" or "playback_suspended")
     * together with a snapshot built when the edge fires.
     */
    internal var onPlaybackEdge: ((String, DotsVideoNativeSnapshot) -> Unit)? = null
    internal var onPlaybackProgress: ((DotsVideoNativeSnapshot) -> Unit)? = null

    /**
     * Reposts itself every second while playback runs. startProgressTicker makes the first run
     * happen one second after the start.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            // A blank noteId gives a null snapshot, which ends the loop because nothing is
            // reposted.
            val snapshot = getSnapshot() ?: return
            DotsVideoPositionStore.savePosition(
                noteId = snapshot.noteId,
                positionMs = snapshot.positionMs
            )
            onPlaybackProgress?.invoke(
                DotsVideoNativeSnapshot(
                    noteId = snapshot.noteId,
                    currentTimeMs = snapshot.positionMs,
                    durationMs = currentDurationMs()
                )
            )
            // Rescheduling from inside run keeps the loop going until stopProgressTicker removes
            // the callback.
            mainHandler.postDelayed(this, 1_000L)
        }
    }

    private val playerCallback = object : DotsSingleVideoPlayerSlot.Callback {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The start check also runs from STATE_READY and from the first frame, since these
            // events can arrive in any order. The playbackStarted guard keeps the started edge to
            // one emission.
            if (isPlaying) {
                checkPlaybackStarted()
                startProgressTicker()
            } else {
                stopProgressTicker()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                checkPlaybackStarted()
            }
        }

        // A rendered first frame is required before checkPlaybackStarted will accept a start, so
        // the cover is never hidden before video actually shows.
        override fun onRenderedFirstFrame() {
            firstFrameRendered = true
            refreshCoverVisibility()
            checkPlaybackStarted()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            applyVideoSize(videoSize)
        }

        override fun onPlayerError(error: PlaybackException) {
            // The next URL is tried first. For example, with 3 URLs failing at index 2,
            // getOrNull(3) is null and only then is the failure handled below.
            if (advanceToNextUrl()) return
            // Only the host of the failing URL is logged, not the full URL.
            log.error(
                LOG_TAG,
                "playback failed: noteId=${currentNoteId()}, " +
                    "${describePlaybackError(error)}, index=$urlIndex/${configuration.urls.size}, " +
                    "url=${configuration.urls.getOrNull(urlIndex)?.let { Uri.parse(it).host }.orEmpty()}"
            )
            // Removes this session from the coordinator under the active key, then shows the cover
            // and reports a paused edge.
            playbackCoordinator?.removeCardSession(currentActivePlaybackKey(), this@DotsVideoView)
            showCoverIfNeeded()
            notifyPaused()
        }
    }

    init {
        setWillNotDraw(false)
        // The order sets z-order: the video container is added first and the cover second, so the
        // cover covers the surface.
        aspectRatioLayout.addView(textureView)
        addView(aspectRatioLayout)
        addView(coverImage)
        showCoverIfNeeded()
    }

    /** 沿父 View 向上查找播放绑定，找到第一个即绑定。 */
    private fun resolveBindingFromParents() {
        // Walks the ancestor chain, so the nearest ancestor that carries a
        // DotsVideoPlaybackBinding tag wins. The loop stops at the first parent that is not a
        // View.
        var current: ViewParent? = parent
        while (current is View) {
            val binding = current.getTag(R.id.dots_video_playback_binding) as? DotsVideoPlaybackBinding
            if (binding != null) {
                bindPlaybackTarget(
                    coordinator = binding.coordinator,
                    playerSlot = binding.playerSlot,
                    appearance = binding.appearance,
                    automaticPlaybackEnabled = binding.enableAutomaticPlayback,
                    anchor = current
                )
                return
            }
            current = current.parent
        }
    }

    /** 绑定生命周期对象和可见性锚点；coordinator 由调用方传入。 */
    fun bindPlaybackTarget(
        coordinator: DotsVideoPlaybackCoordinator?,
        playerSlot: DotsSingleVideoPlayerSlot?,
        appearance: DotsVideoPlaybackAppearance?,
        automaticPlaybackEnabled: Boolean,
        anchor: View
    ) {
        // Automatic playback also needs a non-null appearance, because the card key is built from
        // the appearance.
        val requestedAutomaticPlayback = automaticPlaybackEnabled && appearance != null
        val enabled = requestedAutomaticPlayback
        // When every input is unchanged, only a visibility check is scheduled, which avoids
        // re-registration and releasing the player.
        if (this.playbackCoordinator === coordinator &&
            this.pendingPlayerSlot === playerSlot &&
            this.playbackAppearance == appearance &&
            this.automaticPlaybackEnabled == enabled &&
            visibilityAnchor?.get() === anchor
        ) {
            scheduleVisibilityCheck()
            return
        }
        // The stored registration still refers to the old coordinator, so the unregister goes to
        // that coordinator. Clearing both fields makes updateRegistration register from scratch.
        if (this.playbackCoordinator !== coordinator) {
            registration?.let { registration ->
                registration.coordinator.unregisterCard(registration.cardId, this, false)
            }
            registrationKey = null
            registration = null
        }
        // The lease belongs to the old slot, so it is released before switching. The next play()
        // then acquires from the new slot.
        if (this.pendingPlayerSlot !== playerSlot) {
            releasePlayer()
            this.pendingPlayerSlot = playerSlot
        }
        this.playbackCoordinator = coordinator
        this.playbackAppearance = appearance
        this.automaticPlaybackEnabled = enabled
        visibilityAnchor = WeakReference(anchor)
        updateRegistration()
        scheduleVisibilityCheck()
    }

    /** 合并同一帧内的多次请求，推迟到下一动画帧再交给 coordinator 处理。 */
    private fun scheduleVisibilityCheck() {
        // Many requests in one frame lead to a single refreshAutomaticPlayback call on the next animation
        // frame.
        if (visibilityCheckScheduled) return
        // The flag is cleared inside the posted block before the refresh, so a refresh can
        // schedule a later check.
        visibilityCheckScheduled = true
        postOnAnimation {
            visibilityCheckScheduled = false
            playbackCoordinator?.refreshAutomaticPlayback()
        }
    }

    override fun setMuted(muted: Boolean) {
        applyMuted(muted)
    }

    override fun getSnapshot(): DotsVideoPlaybackSnapshot? {
        val noteId = currentNoteId()
        // There is no snapshot without a note id. The position is 0 when no player is held.
        if (noteId.isBlank()) return null
        return DotsVideoPlaybackSnapshot(
            noteId = noteId,
            positionMs = currentPosition()
        )
    }

    fun applyConfiguration(newConfiguration: DotsVideoConfiguration) {
        // After release, configuration updates are ignored.
        if (released) return
        val previousConfiguration = configuration
        configuration = newConfiguration

        // The source counts as changed only when cacheKey changes. Any other field changes in
        // place without releasing the player.
        val sourceChanged = previousConfiguration.cacheKey != newConfiguration.cacheKey
        val key = currentActivePlaybackKey()
        // The session counts as active if the coordinator reports this view as owner, if the
        // player is playing, or if a start was already confirmed.
        val activeSession = playbackCoordinator?.isOwnerActive(key, this) == true ||
            currentPlayer()?.isPlaying == true ||
            playbackStarted
        val coverCleared = previousConfiguration.coverUrl.isNotBlank() &&
            newConfiguration.coverUrl.isBlank()
        // This requests playback on the same source when autoPlay is on and nothing is active, and
        // either the cover was removed or neither automatic playback nor the previous autoPlay was
        // on. For example: previous autoPlay=false, new autoPlay=true,
        // automaticPlaybackEnabled=false, same cacheKey and idle gives requestPlayback.
        val shouldRequestOnConfigUpdate =
            !sourceChanged && newConfiguration.autoPlay && !activeSession &&
                (coverCleared ||
                    (!automaticPlaybackEnabled && !previousConfiguration.autoPlay))

        // On a source change the cover is always replaced, and a blank URL clears the image. On
        // the same source a blank URL keeps the old cover.
        if (sourceChanged) {
            coverUrl = newConfiguration.coverUrl
            coverImage.setImageURI(newConfiguration.coverUrl.takeIf(String::isNotBlank)?.let(Uri::parse))
        } else if (newConfiguration.coverUrl.isNotBlank()) {
            coverUrl = newConfiguration.coverUrl
            coverImage.setImageURI(Uri.parse(newConfiguration.coverUrl))
        }
        // A new source drops the player and resets the frame and start flags, so the cover shows
        // again until a new first frame is rendered.
        if (sourceChanged) {
            releasePlayer()
            firstFrameRendered = false
            playbackStarted = false
            showCoverIfNeeded()
        }

        applyScaleMode(newConfiguration.scaleType)

        // Runs after the fields are updated, because the mute state is part of Registration and
        // can trigger a new registerCard.
        updateRegistration()

        if (previousConfiguration.muted != newConfiguration.muted) {
            // The coordinator is asked first. If it does not return true, the volume is set
            // directly on the current player.
            val muteApplied = playbackCoordinator?.setCardMuted(
                cardId = key,
                muted = newConfiguration.muted,
                expectedSession = this
            ) == true
            if (!muteApplied) {
                applyMuted(newConfiguration.muted)
            }
        }
        if (previousConfiguration.autoPlay && !newConfiguration.autoPlay) {
            // Turning autoPlay off suspends through the coordinator as a user pause. A null result
            // means no owner was found, so this view pauses itself.
            val found = playbackCoordinator?.suspendOwner(
                cardId = key,
                reason = DotsVideoPauseReason.USER,
                expectedSession = this
            ) != null
            if (!found) pauseFor(DotsVideoPauseReason.USER)
        } else if (shouldRequestOnConfigUpdate) {
            requestPlayback()
        } else if (newConfiguration.autoPlay) {
            scheduleVisibilityCheck()
        }
        // Runs last so the cover matches the flags set above.
        refreshCoverVisibility()
    }

    override fun play() {
        if (!isPlaybackEligible()) return
        // The player is acquired here, so mute is applied right after, when a player exists to
        // take the volume.
        prepareIfNeeded()
        applyMuted(configuration.muted)
        val player = currentPlayer() ?: return
        // The stored position is used only on a fresh start and only if it is more than one second
        // before the end. For example, duration 30000 with saved 29500 fails 29500 < 29000, so no
        // seek happens.
        if (!playbackStarted) {
            val savedPosition = DotsVideoPositionStore.getPosition(currentNoteId())
            if (savedPosition > 0L && savedPosition < currentDurationMs() - 1_000L) {
                player.seekTo(savedPosition)
            }
        }
        player.playWhenReady = true
        player.play()
    }

    override fun pause() {
        // This only emits the paused edge, and only when autoPlay is set. The player itself is
        // left alone.
        if (configuration.autoPlay) notifyPaused()
    }

    override fun pauseFor(reason: DotsVideoPauseReason) {
        // The position is saved before pausing, while the player and its position are still
        // available.
        savePlaybackPosition()
        currentPlayer()?.pause()
        stopProgressTicker()
        playbackStarted = false
        // Background and detail-opening pauses are reported as suspended; every other reason is
        // reported as paused.
        if (reason == DotsVideoPauseReason.BACKGROUND ||
            reason == DotsVideoPauseReason.OPEN_DETAIL
        ) {
            notifySuspended()
        } else {
            notifyPaused()
        }
    }

    override fun release() {
        // A repeat call does nothing, which keeps release idempotent.
        if (released) return
        // The key must be read before registrationKey is cleared below, or unregisterCard would get
        // the fallback key instead of the registered card id.
        val key = currentActivePlaybackKey()
        released = true
        playbackCoordinator?.let { coordinator ->
            coordinator.unregisterCard(key, this)?.let { snapshot ->
                DotsVideoPositionStore.savePosition(snapshot.noteId, snapshot.positionMs)
            }
        }
        playbackCoordinator = null
        registrationKey = null
        registration = null
        visibilityAnchor = null
        releasePlayer()
        unregisterFromDispatchers()
    }

    fun applyMuted(muted: Boolean) {
        // Sets volume 0 or 1. Without a player this does nothing, which is why play() calls it
        // again after prepareIfNeeded.
        currentPlayer()?.volume = if (muted) 0f else 1f
    }

    override val isPlaying: Boolean
        get() = isPlaybackEligible()

    override val isPrepared: Boolean
        get() {
            if (!isPlaybackEligible()) return false
            val key = currentActivePlaybackKey()
            // Without automatic playback enabled, this view is prepared only when the coordinator
            // names it the automatic owner.
            val ownerActive = playbackCoordinator?.isAutomaticOwner(key, this) == true
            if (!automaticPlaybackEnabled && !ownerActive) return false
            // This uses at least 98% of this view's own area, while isPlaybackEligible only needs
            // some of the anchor to be visible.
            return (configuration.autoPlay || ownerActive) && visibleFraction(this) >= 0.98f
        }

    private fun currentDurationMs(): Long {
        // Falls back to configuration.durationMs when the player's duration is not positive, such
        // as before it is known.
        return currentPlayer()?.duration?.takeIf { it > 0L } ?: configuration.durationMs
    }

    /** 延迟到需要真正播放时再获取播放器。 */
    private fun prepareIfNeeded() {
        val prepared = currentPlayer()
        // The held player is reused only while it was acquired for the current cacheKey.
        if (prepared != null && preparedConfigurationKey == configuration.cacheKey) {
            return
        }

        releasePlayer()
        // Each prepare starts from the first URL. With an empty list nothing is acquired and
        // currentPlayer stays null.
        urlIndex = 0
        val url = configuration.urls.firstOrNull() ?: run {
            log.warn(LOG_TAG, "prepare skipped: noteId=${currentNoteId()}, video URL empty")
            return
        }
        acquire(url)
    }

    private fun acquire(url: String) {
        val slot = pendingPlayerSlot ?: defaultPlayerSlot
        // Including urlIndex in sourceIdentity gives each fallback URL its own identity, for
        // example "<cacheKey>|urlIndex:1".
        activeLease = slot.acquire(
            owner = this,
            sourceIdentity = "${configuration.cacheKey}|urlIndex:$urlIndex",
            url = url,
            loop = configuration.loop,
            textureView = textureView,
            callback = playerCallback
        )
        activePlayerSlot = slot
        preparedConfigurationKey = configuration.cacheKey
    }

    private fun advanceToNextUrl(): Boolean {
        // Moves to the next URL. For example, with urlIndex 0 and two URLs, index 1 is loaded and
        // playback resumes with the configured mute. The return is false once the list is
        // exhausted.
        val nextIndex = urlIndex + 1
        val nextUrl = configuration.urls.getOrNull(nextIndex) ?: return false
        urlIndex = nextIndex
        releasePlayer()
        acquire(nextUrl)
        applyMuted(configuration.muted)
        currentPlayer()?.playWhenReady = true
        currentPlayer()?.play()
        return true
    }

    private fun releasePlayer() {
        stopProgressTicker()
        // The slot and lease are captured and the fields cleared before releaseIfOwner, so
        // currentPlayer already returns null while the slot is released.
        val slot = activePlayerSlot
        val lease = activeLease
        activePlayerSlot = null
        activeLease = null
        slot?.releaseIfOwner(lease)
        preparedConfigurationKey = ""
        // A ratio of 0 leaves the container without a video ratio until onVideoSizeChanged reports
        // one.
        aspectRatioLayout.setAspectRatio(0f)
    }

    private fun checkPlaybackStarted() {
        val player = currentPlayer() ?: return
        // A start counts only once: the player must be playing, a start must not already be
        // confirmed, and the first frame must be rendered.
        if (playbackStarted || !player.isPlaying) return
        if (!firstFrameRendered) return
        val key = currentActivePlaybackKey()
        // Without a coordinator the start is accepted. When the coordinator rejects it, the player
        // is paused and the cover comes back.
        val accepted = playbackCoordinator?.confirmAutomaticStart(key, this) ?: true
        if (!accepted) {
            player.pause()
            firstFrameRendered = false
            showCoverIfNeeded()
            return
        }
        playbackStarted = true
        onPlaybackEdge?.invoke("playback_started", currentNativeSnapshot())
        startProgressTicker()
    }

    private fun requestPlayback() {
        val targetCoordinator = playbackCoordinator ?: return
        if (!isPlaybackEligible()) return
        // Playback is requested through the coordinator, not by calling play() here, so the
        // coordinator decides which session plays.
        targetCoordinator.requestManualPlayback(currentActivePlaybackKey(), configuration.muted)
    }

    private fun showCoverIfNeeded() {
        // This only makes the cover visible; hiding it is left to refreshCoverVisibility.
        if (coverUrl.isNotBlank()) {
            coverImage.visibility = View.VISIBLE
        }
    }

    private fun startProgressTicker() {
        // Removes any pending run first, so only one ticker chain exists at a time.
        stopProgressTicker()
        mainHandler.postDelayed(progressTicker, 1_000L)
    }

    private fun stopProgressTicker() {
        mainHandler.removeCallbacks(progressTicker)
    }

    private fun updateRegistration() {
        val targetCoordinator = playbackCoordinator ?: return
        // Registration needs a coordinator, an attached window and a note id; otherwise it waits
        // for a later call, such as onAttachedToWindow.
        if (!isAttachedToWindow || currentNoteId().isBlank()) return
        val nextRegistrationKey = currentPlaybackKey()
        val previousRegistrationKey = registrationKey
        // If the key changed, for example because the appearance was replaced, the old card is
        // unregistered before registering under the new key.
        if (previousRegistrationKey != null && previousRegistrationKey != nextRegistrationKey) {
            targetCoordinator.unregisterCard(previousRegistrationKey, this, false)
        }
        registrationKey = nextRegistrationKey
        val nextRegistration = Registration(
            coordinator = targetCoordinator,
            cardId = nextRegistrationKey,
            appearance = playbackAppearance,
            automaticPlaybackEnabled = automaticPlaybackEnabled,
            muted = configuration.muted
        )
        // An equal Registration means the coordinator already has these exact values, so the call
        // is skipped.
        if (registration == nextRegistration) return
        registration = nextRegistration
        targetCoordinator.registerCard(
            cardId = nextRegistrationKey,
            session = this,
            appearance = playbackAppearance,
            automaticPlaybackEnabled = automaticPlaybackEnabled,
            muted = configuration.muted
        )
    }

    private fun refreshCoverVisibility() {
        if (coverUrl.isBlank()) {
            coverImage.visibility = View.GONE
            return
        }
        // With a cover URL, the image shows until the first frame renders and hides after that.
        coverImage.visibility = if (firstFrameRendered) View.GONE else View.VISIBLE
    }

    private fun applyScaleMode(scaleType: String) {
        // "fit_xy" stretches, "crop" and "zoom" crop to fill, and any other value fits inside. The
        // cover's scale type is matched so it lines up with the video.
        aspectRatioLayout.resizeMode = when (scaleType) {
            "fit_xy" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            "crop", "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        coverImage.scaleType = when (scaleType) {
            "fit_xy" -> ImageView.ScaleType.FIT_XY
            "crop", "zoom" -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    private fun applyVideoSize(videoSize: VideoSize) {
        if (videoSize.width <= 0 || videoSize.height <= 0) return
        // A 90 or 270 degree rotation swaps the sides. For example, 1920x1080 at 90 degrees with
        // pixel ratio 1 gives 1080/1920 = 0.5625.
        val ratio = when (videoSize.unappliedRotationDegrees) {
            90,
            270 -> videoSize.height * videoSize.pixelWidthHeightRatio / videoSize.width
            else -> videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
        }
        aspectRatioLayout.setAspectRatio(ratio)
    }

    private fun currentNativeSnapshot(): DotsVideoNativeSnapshot {
        return DotsVideoNativeSnapshot(
            noteId = currentNoteId(),
            currentTimeMs = currentPosition(),
            durationMs = currentDurationMs()
        )
    }

    private fun savePlaybackPosition() {
        getSnapshot()?.let { snapshot ->
            DotsVideoPositionStore.savePosition(snapshot.noteId, snapshot.positionMs)
        }
    }

    fun currentPosition(): Long {
        // Negative player positions are clamped to 0, and there is no player the result is 0.
        return currentPlayer()?.currentPosition?.coerceAtLeast(0L) ?: 0L
    }

    private fun currentNoteId(): String = configuration.noteId

    /** 有 appearance 时按外观生成播放 key，否则退回本视图实例的 key。 */
    private fun currentPlaybackKey(): String {
        val appearance = playbackAppearance
        return if (appearance != null) {
            "DotsVideoAppearance:${appearance.sequence}:${appearance.stableId}"
        } else {
            fallbackPlaybackKey
        }
    }

    private fun currentActivePlaybackKey(): String {
        // The registered id is preferred, so coordinator calls still match the card after
        // playbackAppearance changes and before re-registration.
        return registrationKey ?: currentPlaybackKey()
    }

    private fun notifyPaused() {
        onPlaybackEdge?.invoke("playback_paused", currentNativeSnapshot())
    }

    private fun notifySuspended() {
        onPlaybackEdge?.invoke("playback_suspended", currentNativeSnapshot())
    }

    /**
     * Returns null whenever no slot is held. Otherwise the slot resolves the player through the
     * lease.
     */
    private fun currentPlayer(): Player? = activePlayerSlot?.getPlayer(activeLease)

    private fun isPlaybackEligible(): Boolean {
        // This view must not be released, must have URLs, and must be attached and visible itself
        // before the anchor is checked.
        if (released ||
            configuration.urls.isEmpty() ||
            !isAttachedToWindow ||
            windowVisibility != View.VISIBLE ||
            visibility != View.VISIBLE
        ) {
            return false
        }
        // The anchor (or this view if none) must also be attached and shown, with any part on
        // screen.
        val anchor = visibilityAnchor?.get() ?: this
        return anchor.isAttachedToWindow &&
            anchor.windowVisibility == View.VISIBLE &&
            anchor.isShown &&
            visibleFraction(anchor) > 0f
    }

    private fun visibleFraction(target: View): Float {
        // Returns 0 for a zero size or an off-screen view. For example, a 100x200 view with a
        // visible rectangle of 100x50 gives 5000/20000 = 0.25.
        if (target.width <= 0 || target.height <= 0 || !target.getGlobalVisibleRect(visibleRect)) {
            return 0f
        }
        val visibleArea = visibleRect.width().toFloat() * visibleRect.height().toFloat()
        val totalArea = target.width.toFloat() * target.height.toFloat()
        return if (totalArea <= 0f) 0f else visibleArea / totalArea
    }

    private fun describePlaybackError(error: PlaybackException): String {
        return buildString {
            append("code=")
            append(error.errorCodeName)
            append(", message=")
            append(error.message.orEmpty())
            append(", cause=")
            append(describeThrowable(error.cause))
        }
    }

    private fun describeThrowable(error: Throwable?): String {
        if (error == null) return "none"
        // Follows at most 4 levels of the cause chain, cuts each message to 160 characters, and
        // joins the levels with " <- ".
        return buildList {
            var current: Throwable? = error
            var depth = 0
            while (current != null && depth < 4) {
                add("${current::class.java.simpleName}:${current.message.orEmpty().take(160)}")
                current = current.cause
                depth += 1
            }
        }.joinToString(" <- ")
    }

    private fun registerWithDispatchers() {
        // Clearing first avoids adding this view twice when attached again.
        unregisterFromDispatchers()
        var current: ViewParent? = parent
        while (current is View) {
            // Every RecyclerView ancestor is used, not only the nearest one, so nested lists each
            // get a dispatcher.
            if (current is RecyclerView) {
                val dispatcher = DotsVideoVisibilityDispatcher.getOrAttach(current)
                dispatcher.addVideoView(this)
                visibilityDispatchers += dispatcher
            }
            current = current.parent
        }
    }

    /** 脱离窗口时挂起播放会话并释放播放器。 */
    fun detachFromPlayback() {
        // The key is read before the player is released. The coordinator suspends this session as
        // off-screen and returns a snapshot whose position is saved.
        val key = currentActivePlaybackKey()
        playbackCoordinator?.let { coordinator ->
            coordinator.suspendOwner(
                cardId = key,
                reason = DotsVideoPauseReason.OFFSCREEN,
                expectedSession = this
            )?.let { snapshot ->
                DotsVideoPositionStore.savePosition(snapshot.noteId, snapshot.positionMs)
            }
        }
        releasePlayer()
        // Resetting the flags makes the next attach show the cover again and confirm a new start.
        firstFrameRendered = false
        playbackStarted = false
        refreshCoverVisibility()
        unregisterFromDispatchers()
    }

    private fun unregisterFromDispatchers() {
        visibilityDispatchers.forEach { it.removeVideoView(this) }
        visibilityDispatchers.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The binding is resolved first, so a coordinator is set before registration.
        // updateRegistration runs after super because it needs isAttachedToWindow.
        resolveBindingFromParents()
        registerWithDispatchers()
        updateRegistration()
        scheduleVisibilityCheck()
    }

    override fun onDetachedFromWindow() {
        // Runs before super, so the view is still attached while the coordinator suspends it.
        detachFromPlayback()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val parentWidth = right - left
        val parentHeight = bottom - top
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // The video container is centred using its own measured size; every other child fills
            // this view.
            if (child === aspectRatioLayout) {
                val childLeft = (parentWidth - child.measuredWidth) / 2
                val childTop = (parentHeight - child.measuredHeight) / 2
                child.layout(
                    childLeft,
                    childTop,
                    childLeft + child.measuredWidth,
                    childTop + child.measuredHeight
                )
            } else {
                child.layout(0, 0, parentWidth, parentHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Every child is measured at exactly this view's size, and the spec sizes are used
        // whatever their mode.
        measureChildren(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    companion object {
        private const val LOG_TAG = "dian-DotsVideoView"
    }
}
