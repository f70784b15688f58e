/*
 * For models using one particular template, this builds a playback binding from the given
 * coordinator, player slot, appearance and autoplay flag and attaches it to the root view. It then
 * walks the view tree and binds every video view it reaches to the same settings, with the root as
 * the anchor. The binding is attached to the root before any video view is bound. Models using any
 * other template leave the views untouched.
 */
package com.qualenex.diandian.nordador.media

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.dsl.video.DotsVideoPlaybackBinding
import com.qualenex.diandian.dsl.video.DotsVideoView
import com.qualenex.diandian.dsl.video.attachDotsVideoPlaybackBinding
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackCoordinator
import com.lorvodex.dots.spark.IRebekaSparkModel

/**
 * 中文说明：将 DSL 视频播放接管能力绑定到根视图下的视频视图。
 */
internal object DotsVideoPlaybackHandoffBinder {

    fun bind(
        rootView: View,
        model: IRebekaSparkModel,
        coordinator: DotsVideoPlaybackCoordinator,
        singlePlayerSlot: DotsSingleVideoPlayerSlot?,
        appearance: DotsVideoPlaybackAppearance?,
        isEnableAutomaticPlayback: Boolean,
    ) {
        // Only this template name is handled, and any other returns before a binding is created or
        // attached.
        if (model.templateName != "dots_genre_bubble_media_note") {
            return
        }

        val binding = DotsVideoPlaybackBinding(
            coordinator = coordinator,
            playerSlot = singlePlayerSlot,
            appearance = appearance,
            enableAutomaticPlayback = isEnableAutomaticPlayback,
        )
        rootView.attachDotsVideoPlaybackBinding(binding)

        // Each video view takes its appearance and autoplay flag from the binding rather than from
        // the raw parameters, so all targets agree with what was attached to the root.
        rootView.forEachVideoView { videoView ->
            videoView.bindPlaybackTarget(
                coordinator = coordinator,
                playerSlot = singlePlayerSlot,
                appearance = binding.appearance,
                automaticPlaybackEnabled = binding.enableAutomaticPlayback,
                anchor = rootView,
            )
        }
    }

    /**
     * This is a depth-first search that stops at the first video view on each branch, so video
     * views nested inside another video view are never visited. Views that are neither video views
     * nor groups are skipped.
     */
    fun View.forEachVideoView(action: (DotsVideoView) -> Unit) {
        if (this is DotsVideoView) {
            action(this)
            return
        }

        if (this is ViewGroup) {
            children.forEach { child -> child.forEachVideoView(action) }
        }
    }
}
