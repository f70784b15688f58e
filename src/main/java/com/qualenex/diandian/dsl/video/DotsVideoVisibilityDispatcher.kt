/*
 * Runs at most one scroll listener per RecyclerView, stored in a view tag, and tracks the video
 * views registered with it. Scroll callbacks are merged into one posted update per frame, which
 * refreshes automatic playback once for each distinct coordinator. When the last view is removed,
 * the listener unregisters itself and clears the tag, so a later getOrAttach builds a fresh
 * dispatcher.
 */
package com.qualenex.diandian.dsl.video

import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import java.util.Collections
import java.util.WeakHashMap

internal class DotsVideoVisibilityDispatcher(private val recyclerView: RecyclerView) :
    RecyclerView.OnScrollListener() {
    /**
     * Views are held weakly, so a view that is collected without being removed simply drops out of
     * the set.
     */
    private val videoViews: MutableSet<DotsVideoView> = Collections.newSetFromMap(WeakHashMap())
    private var updatePending = false

    companion object {
        fun getOrAttach(recyclerView: RecyclerView): DotsVideoVisibilityDispatcher {
            val existing =
                recyclerView.getTag(R.id.dots_video_visibility_dispatcher) as? DotsVideoVisibilityDispatcher
            // Reusing the tagged instance keeps the same scroll listener from being added twice.
            if (existing != null) return existing

            val dispatcher = DotsVideoVisibilityDispatcher(recyclerView)
            recyclerView.setTag(R.id.dots_video_visibility_dispatcher, dispatcher)
            recyclerView.addOnScrollListener(dispatcher)
            return dispatcher
        }
    }

    fun addVideoView(view: DotsVideoView) {
        videoViews.add(view)
    }

    fun removeVideoView(view: DotsVideoView) {
        videoViews.remove(view)
        // The listener is removed as soon as the set empties, even if a view is added again later.
        if (videoViews.isEmpty()) {
            recyclerView.removeOnScrollListener(this)
            if (recyclerView.getTag(R.id.dots_video_visibility_dispatcher) === this) {
                recyclerView.setTag(R.id.dots_video_visibility_dispatcher, null)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Coalesce scroll callbacks into one update per animation frame
        if (updatePending) return
        updatePending = true
        recyclerView.postOnAnimation {
            updatePending = false
            // The set is copied before iterating because weak entries can vanish. The coordinators
            // are deduplicated so views sharing one are refreshed only once per frame.
            videoViews.toList().mapNotNull { it.playbackCoordinator }.distinct()
                .forEach { it.refreshAutomaticPlayback() }
        }
    }
}
