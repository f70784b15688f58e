/*
 * Plays one video passed in the launching intent as a looping ExoPlayer stream, inside a container
 * resized to the video's aspect ratio. onCreate inflates the binding, reads the video, and then
 * runs setupView before setupVideoView; that order matters because setupView assigns the time bar
 * that the player listener later shows and hides. Player callbacks drive the loading indicator,
 * the scrubber knob, the error image and the container sizing. Taps on the player toggle playback,
 * and scrubbing or the lifecycle hooks resume or pause it. The player is released in onDestroy.
 */
package com.qualenex.diandian.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.TimeBar
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setPaddingTop
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityVideoBinding
import com.qualenex.diandian.model.VideoContent
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.viewmodel.ShareViewModel

class VideoActivity : BaseActivity() {

    private lateinit var binding: ActivityVideoBinding
    /**
     * Created in setupVideoView and nulled by releasePlayer, so every use goes through a safe
     * call.
     */
    private var player: ExoPlayer? = null
    private var video: VideoContent? = null
    /**
     * Assigned in setupView. Until then the player listener's scrubber calls do nothing.
     */
    private var timeBar: DefaultTimeBar? =null
    private val viewModel: ShareViewModel by viewModels()

    override fun useCustomSystemBars(): Boolean {
        return true
    }

    private fun getShareViewModel() : ShareViewModel {
        return viewModel
    }

    private fun shareContent(content: List<String>) {
        // Mark a share as in progress
        getShareViewModel().setShareInProgress(true)
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun setupVideoView() {

        // Falls back to an empty string when there is no video or it has no url.
        val videoUrl = video?.url ?: ""

        binding.ivBack.show()

        // Create the ExoPlayer builder
        val builder = ExoPlayer.Builder(this)
        val renderersFactory = DefaultRenderersFactory(this)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            // Enable decoder fallback
            .setEnableDecoderFallback(true)

        // Set the custom renderers factory
        builder.setRenderersFactory(renderersFactory)

        // Build the ExoPlayer
        player = builder.build()
        // Loops the single item, so playback restarts instead of stopping at the end.
        player?.repeatMode = Player.REPEAT_MODE_ONE
        player?.addListener(object : Player.Listener {

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // The scrubber knob is hidden at once while playing and shown when paused, so only
                // the progress line is visible during playback.
                if (isPlaying) {
                    timeBar?.hideScrubber(0L)
                } else {
                    timeBar?.showScrubber()
                }
            }

            override fun onPlaybackStateChanged(@Player.State playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        binding.loadingIndicator.show()
                    }
                    Player.STATE_READY -> {
                        binding.loadingIndicator.hide()
                    }
                    Player.STATE_IDLE -> {
                        binding.loadingIndicator.hide()
                    }
                    Player.STATE_ENDED -> {
                        binding.loadingIndicator.hide()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                when (error.errorCode) {
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                    PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                        CommonToast.showToast("网络连接断开，请检查网络设置")
                    }
                    else -> {
                        CommonToast.showToast("视频无法播放")
                    }
                }
                // Any playback error swaps the player view for the error image after the toast.
                binding.playerView.hide()
                binding.ivError.show()
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                // Only handle if we have valid dimensions
                if (videoSize.width > 0 && videoSize.height > 0) {
                    applyVideoSizeWhenLaidOut(videoSize.width, videoSize.height)
                }
            }
        })



        binding.playerView.showController()
        // Keeps the controller, and with it the time bar, on screen when the user taps, so a tap
        // only reaches togglePlayback.
        binding.playerView.setControllerHideOnTouch(false)
        binding.playerView.player = player
        binding.playerView.setOnClickListener { togglePlayback() }

        // Set media item and prepare
        val mediaItem = MediaItem.fromUri(videoUrl)
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.play()
    }

    @SuppressLint("SetTextI18n", "UnsafeOptInUsageError")
    private fun setupView() {
        val nickname = video?.source?.author?.nickname ?: ""
        // Adds a separating space only when a nickname exists. Nickname "a" with title "b" gives
        // "@a b"; an empty nickname gives "@b".
        val tail = if (nickname.isEmpty()) "" else " "
        val title = video?.source?.title ?: ""
        val content = "@${nickname}${tail}${title}"
        binding.tvAuthorTitle.text = content
        binding.iconSource.setImageURI(video?.source?.icon ?: "")

        val clTimeLayout =binding.playerView.findViewById<ConstraintLayout>(R.id.cl_time_layout)
        val titleView = binding.playerView.findViewById<TextView>(R.id.tv_title)

        // Hide the scrubber once the time bar has been laid out
        timeBar = binding.playerView.findViewById<DefaultTimeBar>(R.id.exo_progress)
        timeBar?.post {
            timeBar?.hideScrubber(0L)
        }


        binding.ivBack.setOnClickListener { closeActivity() }

        timeBar?.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                clTimeLayout.show()
                titleView.hide()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
            }

            // Playback resumes after every scrub, including cancelled ones, and the pause icon is
            // hidden again.
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                clTimeLayout.hide()
                titleView.show()
                resumePlayback()
            }
        })

        titleView.text = ""

        binding.labelLayout.setOnClickListener { openNote() }
        binding.givShare.setOnClickListener { shareVideo() }
    }

    private fun fadeInContainer() {
        // Skips the animation when the container is already fully visible, so repeated size
        // changes do not restart it.
        if (binding.playerContainer.alpha == 1f) return
        binding.playerContainer
            .animate()
            .alpha(1f)
            .setDuration(200)
            .start()
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * With no player, isPlaying is not true, so this falls through to resumePlayback, which only
     * hides the pause icon.
     */
    private fun togglePlayback() {
        if (player?.isPlaying == true) {
            player?.pause()
            binding.ivPause.show()
        } else {
            resumePlayback()
        }
    }

    private fun resumePlayback() {
        player?.play()
        binding.ivPause.hide()
    }

    /**
     * Defers sizing until the container has been laid out, because before that the placeholder's
     * width and height would still be zero.
     */
    private fun applyVideoSizeWhenLaidOut(videoWidth: Int, videoHeight: Int) {
        val container = binding.playerContainer
        if (container.isLaidOut) {
            layoutPlayerContainer(videoWidth, videoHeight)
        } else {
            container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first so it sizes the container only once, not
                    // on every later layout pass.
                    binding.playerContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    layoutPlayerContainer(videoWidth, videoHeight)
                }
            })
        }
    }

    /**
     * Fits the video inside the placeholder's box while keeping its aspect ratio, then fades the
     * container in.
     */
    private fun layoutPlayerContainer(videoWidth: Int, videoHeight: Int) {
        val maxWidth = binding.playerContainerPlaceholder.width
        val maxHeight = binding.playerContainerPlaceholder.height

        val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
        val placeholderRatio = maxWidth.toFloat() / maxHeight.toFloat()

        val params = binding.playerContainer.layoutParams as ConstraintLayout.LayoutParams

        // A video narrower than the box fills its height, otherwise it fills its width. In a
        // 1080x1920 box (ratio 0.5625), a 540x1280 video (0.4219) gets 810x1920. A 1920x1080 video
        // (1.778) gets 1080x607, and a 720x1280 video (equal ratio) gets 1080x1920.
        if (videoRatio < placeholderRatio) {
            params.height = maxHeight
            params.width = (maxHeight * videoRatio).toInt()
        } else {
            params.width = maxWidth
            params.height = (maxWidth / videoRatio).toInt()
        }

        binding.playerContainer.layoutParams = params

        fadeInContainer()
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        binding.topBar.setPaddingTop(statusBarHeight)

        val color = getColor(R.color.image_preview_bg)
        NavigationBarUtil.setNavigationColor(this, color)

        // Update status bar to adapt to material theme
        StatusBarUtils.adjustMaterialTheme(this)

        setContentView(binding.root)

        // If the extra is missing, video stays null, and the labels and url fall back to empty
        // strings.
        video = intent.getParcelableExtra("video_object")
        setupView()
        setupVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the decoder and surface resources. The field is cleared so no later call reaches a
        // released player.
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Pauses without showing the pause icon. onResume then restarts playback and hides the
        // icon.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, when setupVideoView has already called play.
        resumePlayback()
    }

    private fun openNote() {
        // Does nothing when the video has no source.
        video?.source?.let {
            NoteNavigator.openNote(this, it.rnDeepLink, it.noteId, it.url,
                NoteEntryType.VIEWER)
        }
    }

    private fun shareVideo() {
        try {
            // Only the source url is shared, as a one-element list, and nothing happens when it is
            // null.
            val content = video?.source?.url
            content?.let {shareContent(listOf(it))}
        }catch (e: Exception){

        }
    }

    private fun closeActivity() {
        finish()
    }

}
