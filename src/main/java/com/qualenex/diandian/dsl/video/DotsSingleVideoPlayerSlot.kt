/*
 * Keeps one ExoPlayer playing for whichever owner acquired it last, and rebuilds the player when
 * the owner, the source identity or the TextureView changes. acquire releases any previous player,
 * bumps the generation counter, then builds, wires and prepares a new player and returns its
 * Lease. getPlayer and releaseIfOwner act only for the lease that is current. Listener events pass
 * through isCurrent, so events from a replaced player are dropped. All shared state lives in
 * activePlayer and generation, which have no locking.
 */
package com.qualenex.diandian.dsl.video

import android.content.Context
import android.view.TextureView

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

// Holds at most one ExoPlayer at a time. Each acquired player is tied to a Lease
// (owner + generation); callbacks are forwarded only while that player is still the current one.
@OptIn(UnstableApi::class)
class DotsSingleVideoPlayerSlot(context: Context) {
    class Lease(
        val owner: Any,
        val generation: Long,
    )

    interface Callback {
        fun onPlaybackStateChanged(playbackState: Int)
        fun onIsPlayingChanged(isPlaying: Boolean)
        fun onRenderedFirstFrame()
        fun onVideoSizeChanged(videoSize: VideoSize)
        fun onPlayerError(error: PlaybackException)
    }

    private val context = context.applicationContext
    private var generation: Long = 0
    private var activePlayer: ActivePlayer? = null

    fun acquire(
        owner: Any,
        sourceIdentity: String,
        url: String,
        loop: Boolean,
        textureView: TextureView,
        callback: Callback,
    ): Lease {
        // A repeat call with the same owner, source identity and view returns the existing lease
        // unchanged, so the url, loop and callback passed this time are not applied.
        val existing = activePlayer
        if (
            existing?.owner === owner &&
            existing.sourceIdentity == sourceIdentity &&
            existing.textureView === textureView
        ) {
            return existing.lease
        }

        releasePlayer()
        // Each build gets a new generation, even for the same owner: the first acquire yields 1,
        // the next yields 2, so a lease held from generation 1 no longer matches.
        generation += 1
        val currentGeneration = generation
        val renderersFactory = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
        val mediaSourceFactory = DefaultMediaSourceFactory(context)
            .setLoadErrorHandlingPolicy(DotsVideoLoadErrorHandlingPolicy)
        val player = ExoPlayer.Builder(context, renderersFactory, mediaSourceFactory).build()
        val listener = createGuardedListener(owner, currentGeneration, player, callback)
        val lease = Lease(owner = owner, generation = currentGeneration)
        // activePlayer is set before the player is configured so the catch block's releasePlayer
        // can find and release this half-built player.
        activePlayer = ActivePlayer(
            owner = owner,
            generation = currentGeneration,
            sourceIdentity = sourceIdentity,
            textureView = textureView,
            player = player,
            listener = listener,
            lease = lease,
        )
        try {
            player.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            player.addListener(listener)
            player.setVideoTextureView(textureView)
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
            return lease
        } catch (t: Throwable) {
            // On failure the slot is left empty and the original error is rethrown to the caller.
            releasePlayer()
            throw t
        }
    }

    /**
     * Returns null for a null lease or a stale one, which is any lease other than the exact
     * instance stored with the active player.
     */
    fun getPlayer(lease: Lease?): Player? {
        lease ?: return null
        val active = activePlayer?.takeIf {
            it.lease === lease &&
                it.owner === lease.owner &&
                it.generation == lease.generation
        }
        return active?.player
    }

    fun isCurrent(owner: Any, generation: Long, player: ExoPlayer): Boolean {
        return activePlayer?.owner === owner &&
            activePlayer?.generation == generation &&
            activePlayer?.player === player
    }

    fun releaseIfOwner(lease: Lease?) {
        // Leases are compared by identity, so a stale lease cannot release a newer player. A null
        // lease reaches releasePlayer only when the slot is already empty, and then nothing
        // happens.
        if (activePlayer?.lease !== lease) return
        releasePlayer()
    }

    fun stop() {
        releasePlayer()
    }

    private fun createGuardedListener(
        owner: Any,
        generation: Long,
        player: ExoPlayer,
        callback: Callback,
    ) = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (isCurrent(owner, generation, player)) callback.onPlaybackStateChanged(playbackState)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isCurrent(owner, generation, player)) callback.onIsPlayingChanged(isPlaying)
        }

        override fun onRenderedFirstFrame() {
            if (isCurrent(owner, generation, player)) callback.onRenderedFirstFrame()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (isCurrent(owner, generation, player)) callback.onVideoSizeChanged(videoSize)
        }

        override fun onPlayerError(error: PlaybackException) {
            if (isCurrent(owner, generation, player)) callback.onPlayerError(error)
        }
    }

    /**
     * activePlayer is cleared before the listener is removed and the player is released, so
     * isCurrent is already false for any event fired during teardown.
     */
    fun releasePlayer() {
        val active = activePlayer ?: return
        activePlayer = null
        active.player.removeListener(active.listener)
        active.player.clearVideoTextureView(active.textureView)
        active.player.release()
    }

    private data class ActivePlayer(
        val owner: Any,
        val generation: Long,
        val sourceIdentity: String,
        val textureView: TextureView,
        val player: ExoPlayer,
        val listener: Player.Listener,
        val lease: Lease,
    )
}
