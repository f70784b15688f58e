/*
 * Animates two avatars as a profile header collapses. Binding waits for the header's first layout
 * to measure its collapse range. It then follows AppBarLayout offsets and applies the current one
 * at once, and each offset sets the avatars' alpha, scale and translation. unbind detaches the
 * listener.
 */
package com.qualenex.diandian.view

import android.view.View
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.qualenex.common.view.GlideImageView

class ProfileHeaderBehavior private constructor() {
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Collapsible height in pixels; for example, a measured 300 minus a minimum of 120 gives 180.
     * applyOffset does nothing while it is not positive.
     */
    private var collapseRange: Int = 0

    private fun bind(
        appBarLayout: AppBarLayout,
        profileHeader: View,
        avatarSmall: GlideImageView,
        avatarLarge: GlideImageView
    ) {
        val headerView = profileHeader
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself makes measuring and registering run once per bind, instead of
                // adding another offset listener on every layout pass.
                headerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                collapseRange = headerView.measuredHeight - headerView.minimumHeight
                if (collapseRange <= 0) return

                val offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    applyOffset(verticalOffset, avatarSmall, avatarLarge)
                }
                this@ProfileHeaderBehavior.offsetListener = offsetListener
                this@ProfileHeaderBehavior.appBarLayout = appBarLayout
                appBarLayout.addOnOffsetChangedListener(offsetListener)

                // Offset callbacks arrive only on change, so the current offset is read from the
                // Behavior to set the avatars now; without a Behavior, 0 (expanded) is assumed.
                val appBarBehavior =
                    (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior
                applyOffset(appBarBehavior?.topAndBottomOffset ?: 0, avatarSmall, avatarLarge)
            }
        }
        profileHeader.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun unbind() {
        offsetListener?.let { listener ->
            appBarLayout?.removeOnOffsetChangedListener(listener)
        }
        // With both fields null, calling this again does nothing.
        offsetListener = null
        appBarLayout = null
    }

    // The large avatar fades and shrinks as the header collapses; the small one fades in over the last 30%.
    private fun applyOffset(
        verticalOffset: Int,
        avatarSmall: GlideImageView,
        avatarLarge: GlideImageView
    ) {
        if (collapseRange <= 0) return

        // The offset is 0 when expanded and negative while collapsing: -90 over a range of 180
        // gives progress 0.5.
        val progress = (-verticalOffset.toFloat() / collapseRange.toFloat()).coerceIn(0f, 1f)
        avatarLarge.alpha = 1f - progress
        // Scale runs from 1 down to 0.7; progress 0.5 gives 0.85.
        val scale = 1f - progress * 0.3f
        avatarLarge.scaleX = scale
        avatarLarge.scaleY = scale

        // For example, progress 0.85 gives (0.85 - 0.7) / 0.3 = 0.5 small alpha.
        val smallAlpha = if (progress < 0.7f) {
            0f
        } else {
            ((progress - 0.7f) / 0.3f).coerceIn(0f, 1f)
        }
        avatarSmall.alpha = smallAlpha
        // Sits 12 px up while hidden and slides to 0 as it turns opaque.
        avatarSmall.translationY = (1f - smallAlpha) * -12f
    }

    companion object {
        fun create(
            appBarLayout: AppBarLayout,
            profileHeader: View,
            avatarSmall: GlideImageView,
            avatarLarge: GlideImageView
        ): ProfileHeaderBehavior {
            return ProfileHeaderBehavior().apply {
                bind(appBarLayout, profileHeader, avatarSmall, avatarLarge)
            }
        }
    }
}
