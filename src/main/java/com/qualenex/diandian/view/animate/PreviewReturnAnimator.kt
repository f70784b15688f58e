/*
 * Animates an image back from a preview into its RecyclerView item. An ImageView overlay is placed
 * on the window's decor view at the start rectangle and resized each frame until it matches the
 * item's visible bounds, while the item itself is hidden. animate rejects an empty start rect and
 * waits out pending adapter updates or layout. prepareAnimation then finds the item by the
 * transition name of its image child, retrying through posted runnables. runOverlayAnimation
 * builds the overlay and starts a Glide load, and animateOverlay drives the frames and tears
 * everything down. The pending Glide target is the only mutable state, cleared before each load
 * and when an animation ends.
 */
package com.qualenex.diandian.view.animate

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.core.view.OneShotPreDrawListener
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorvodex.xhs.log.XHSLog

/**
 * imageResId names the image child inside each item whose transitionName is matched,
 * cornerRadiusDp is converted to pixels for both the overlay outline and the Glide transform, and
 * maxRetryCount bounds how many times prepareAnimation is re-run for an item that is not yet
 * attached.
 */
class PreviewReturnAnimator(
    private val activity: Activity,
    private val recyclerView: RecyclerView,
    @IdRes private val imageResId: Int,
    private val cornerRadiusDp: Int = 22,
    private val durationMs: Long = 280L,
    private val maxRetryCount: Int = 5,
) {
    /**
     * Holds only the target of the latest overlay load, so clearOverlayTarget can cancel it.
     */
    private var overlayTarget: CustomTarget<Drawable>? = null

    fun animate(transitionName: String, startRectOnScreen: Rect, drawable: Drawable?, overlayContentUrl: String) {
        // With no source bounds there is nothing to animate from, so this returns before any
        // waiting or lookup.
        if (startRectOnScreen.isEmpty) {
            XHSLog.warnAppLog("dian-PreviewReturnAnimator", "animate: startRect is empty, skip")
            return
        }
        XHSLog.infoAppLog(
            "dian-PreviewReturnAnimator",
            "animate: transitionName=$transitionName, startRect=$startRectOnScreen"
        )
        // Child views may not match the adapter while updates are pending or layout is running, so
        // the lookup is deferred to a single pre-draw callback that fires after the next layout.
        if (recyclerView.hasPendingAdapterUpdates() || recyclerView.isInLayout) {
            XHSLog.infoAppLog("dian-PreviewReturnAnimator", "animate: postpone, hasPendingAdapterUpdates=true")
            OneShotPreDrawListener.add(recyclerView) {
                prepareAnimation(transitionName, startRectOnScreen, drawable, overlayContentUrl, retryCount = 0)
            }
            return
        }
        prepareAnimation(transitionName, startRectOnScreen, drawable, overlayContentUrl, retryCount = 0)
    }

    private fun prepareAnimation(
        transitionName: String,
        startRect: Rect,
        drawable: Drawable?,
        overlayContentUrl: String,
        retryCount: Int,
    ) {
        val targetView = findViewByTransitionName(transitionName)
        if (targetView != null) {
            runOverlayAnimation(transitionName, startRect, drawable, overlayContentUrl, targetView)
            return
        }
        // Target item is not attached yet: scroll to it and retry after the next layout pass
        val targetPosition = findPositionByTransitionName(transitionName)
        if (targetPosition != RecyclerView.NO_POSITION) {
            recyclerView.scrollToPosition(targetPosition)
        }
        // Retry cycle: each prepareAnimation checks directly, then once more after a post, then
        // posts itself with retryCount + 1. With maxRetryCount 5, prepareAnimation runs with
        // counts 0 through 5 before target_missing is logged.
        recyclerView.post {
            val retryView = findViewByTransitionName(transitionName)
            if (retryView != null) {
                runOverlayAnimation(transitionName, startRect, drawable, overlayContentUrl, retryView)
                return@post
            }
            if (retryCount >= maxRetryCount) {
                XHSLog.warnAppLog("dian-PreviewReturnAnimator", "target_missing transitionName=$transitionName")
                return@post
            }
            XHSLog.infoAppLog(
                "dian-PreviewReturnAnimator",
                "prepare retry nextRetryCount=${retryCount + 1}"
            )
            recyclerView.post {
                prepareAnimation(transitionName, startRect, drawable, overlayContentUrl, retryCount + 1)
            }
        }
    }

    private fun runOverlayAnimation(
        transitionName: String,
        startRect: Rect,
        drawable: Drawable?,
        overlayContentUrl: String,
        targetView: View,
    ) {
        val targetRect = Rect()
        // targetView is the item root, not the image child; the rect covers only its visible,
        // possibly clipped, part and is empty when the item is fully hidden.
        targetView.getGlobalVisibleRect(targetRect)
        if (targetRect.isEmpty) {
            XHSLog.warnAppLog("dian-PreviewReturnAnimator", "target_rect_empty")
            return
        }
        // Returns before the item is hidden, so a failed cast leaves the list untouched.
        val rootView = activity.window.decorView as? ViewGroup ?: return
        val decorLocation = IntArray(2)
        rootView.getLocationOnScreen(decorLocation)
        // Subtracting the decor view's origin gives rects usable directly as overlay margins, e.g.
        // left 100, top 400 with the decor at (0, 80) becomes (100, 320).
        val startRectInWindow = startRect.toWindowRect(decorLocation)
        val targetRectInWindow = targetRect.toWindowRect(decorLocation)
        val density = activity.resources.displayMetrics.density
        // For example 22 dp at density 3.0 gives 66 px; toInt truncates any fraction.
        val cornerRadius = (cornerRadiusDp * density).toInt()

        val overlayView = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            // The outline reads the view's current size, so the rounded clip follows the overlay
            // as its layout params change every frame.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
                }
            }
            layoutParams = FrameLayout.LayoutParams(
                startRectInWindow.width(),
                startRectInWindow.height()
            ).apply {
                leftMargin = startRectInWindow.left
                topMargin = startRectInWindow.top
            }
            // A new instance from the constant state, mutated, lets the overlay change it without
            // touching the source drawable's shared state; with no drawable or constant state the
            // overlay stays blank until Glide delivers.
            drawable?.constantState?.newDrawable()?.mutate()?.let { setImageDrawable(it) }
        }
        // Hidden so only the overlay is seen; finish restores it.
        targetView.alpha = 0f
        rootView.addView(overlayView)
        // The loaded image replaces the copied drawable whenever it arrives, possibly
        // mid-animation.
        loadOverlayDrawable(overlayContentUrl, overlayView, cornerRadius)
        XHSLog.infoAppLog(
            "dian-PreviewReturnAnimator",
            "anim_start startRect=$startRectInWindow, targetRect=$targetRectInWindow"
        )
        animateOverlay(overlayView, targetView, startRectInWindow, targetRectInWindow, rootView)
    }

    private fun animateOverlay(
        overlayView: ImageView,
        targetView: View,
        startRect: Rect,
        targetRect: Rect,
        rootView: ViewGroup,
    ) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMs
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                applyOverlayFrame(overlayView, startRect, targetRect, fraction)
            }
            addListener(object : Animator.AnimatorListener {
                // cancel() reports onAnimationCancel and then onAnimationEnd, so this flag makes
                // the teardown run only once.
                private var ended = false
                private fun finish() {
                    if (ended) return
                    ended = true
                    targetView.alpha = 1f
                    rootView.removeView(overlayView)
                    clearOverlayTarget()
                    XHSLog.infoAppLog("dian-PreviewReturnAnimator", "anim_end")
                }

                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) = finish()
                override fun onAnimationCancel(animation: Animator) = finish()
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }.start()
    }

    private fun applyOverlayFrame(
        overlayView: ImageView,
        startRect: Rect,
        targetRect: Rect,
        fraction: Float,
    ) {
        // For example start left 100, target left 40, fraction 0.5 gives 70.
        val currentLeft = interpolate(startRect.left, targetRect.left, fraction)
        val currentTop = interpolate(startRect.top, targetRect.top, fraction)
        // The floor of 1 keeps the size from reaching 0 or a negative value, which LayoutParams
        // would read as MATCH_PARENT or WRAP_CONTENT.
        val currentWidth = interpolate(startRect.width(), targetRect.width(), fraction).coerceAtLeast(1)
        val currentHeight = interpolate(startRect.height(), targetRect.height(), fraction).coerceAtLeast(1)
        val layoutParams = overlayView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = currentWidth
        layoutParams.height = currentHeight
        layoutParams.leftMargin = currentLeft
        layoutParams.topMargin = currentTop
        // Reassigning the params requests a layout so the new size and margins take effect this
        // frame.
        overlayView.layoutParams = layoutParams
    }

    /**
     * Only attached children are scanned and the first match wins; returning the item root lets
     * the whole item be hidden and measured.
     */
    private fun findViewByTransitionName(transitionName: String): View? {
        for (index in 0 until recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(index) ?: continue
            val imageView = itemView.findViewById<ImageView>(imageResId)
            if (imageView?.transitionName == transitionName) {
                return itemView
            }
        }
        return null
    }

    /**
     * Same scan as findViewByTransitionName, but returns the adapter position, which can itself be
     * NO_POSITION for an item being removed.
     */
    private fun findPositionByTransitionName(transitionName: String): Int {
        for (index in 0 until recyclerView.childCount) {
            val itemView = recyclerView.getChildAt(index) ?: continue
            val imageView = itemView.findViewById<ImageView>(imageResId)
            if (imageView?.transitionName == transitionName) {
                return recyclerView.getChildAdapterPosition(itemView)
            }
        }
        return RecyclerView.NO_POSITION
    }

    private fun loadOverlayDrawable(overlayContentUrl: String, imageView: ImageView, cornerRadius: Int) {
        // Clears the earlier target first, so its load cannot set an image on the new overlay.
        clearOverlayTarget()
        val customTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?,
            ) {
                imageView.setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
            // Clear and failure are ignored, so the overlay keeps the copied drawable.
            override fun onLoadFailed(errorDrawable: Drawable?) = Unit
        }
        overlayTarget = customTarget
        // dontAnimate skips Glide's crossfade, and CenterCrop followed by RoundedCorners matches
        // the overlay's scale type and corner radius.
        Glide.with(activity)
            .load(overlayContentUrl)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(cornerRadius))
            .into(customTarget)
    }

    private fun clearOverlayTarget() {
        overlayTarget?.let { target ->
            runCatching {
                Glide.with(activity).clear(target)
            }
        }
        overlayTarget = null
    }

    /**
     * Converts to the decor view's coordinates by subtracting its on-screen origin from every
     * edge; width and height are unchanged.
     */
    private fun Rect.toWindowRect(location: IntArray): Rect {
        return Rect(
            left - location[0],
            top - location[1],
            right - location[0],
            bottom - location[1]
        )
    }

    private fun interpolate(start: Int, end: Int, fraction: Float): Int {
        // Truncates toward zero, e.g. start 200, end 100, fraction 0.25 gives 175.
        return (start + (end - start) * fraction).toInt()
    }

    companion object
}
