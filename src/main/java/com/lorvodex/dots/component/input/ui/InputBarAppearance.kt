/*
 * Holds an immutable description of how the input bar should look and hands the view work to
 * InputBarAppearanceApplier. A null field means the view's current state is left alone.
 * applyAppearance styles every slot fully. applyTo and applyBackdropBackground reapply only
 * backgrounds, and applyPlaceholderHints sets hints on its own.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View
import android.widget.TextView

data class InputBarAppearance(
    val placeholderResId: Int? = null,
    val slotStyles: InputBarSlotStyles = InputBarSlotStyles(),
    val showBubble: Boolean? = null,
    val showSafetyTip: Boolean? = null,
    val surfaceStyle: InputBarSurfaceStyle = InputBarSurfaceStyle.DEFAULT,
    val inputAreaBackdrop: InputBarBackdropConfig? = null,
    val inputSurfaceBackground: InputBarSurfaceBackgroundConfig? = null,
) {
    fun applyAppearance(rootView: View, slots: InputBarSlots) {
        InputBarAppearanceApplier.applyAppearance(this, rootView, slots)
    }

    fun applyBackdropBackground(backgroundFill: View) {
        // Only the root style's background is copied onto the backdrop fill view; the root's
        // geometry, clipping and text settings are not used there.
        slotStyles.root.background?.let { background ->
            InputBarAppearanceApplier.applyBackground(background, backgroundFill)
        }
    }

    fun applyPlaceholderHints(placeholderViews: List<TextView>) {
        // With no placeholderResId the views keep their current hints; otherwise every given view
        // gets the same hint.
        placeholderResId?.let { hintResId ->
            placeholderViews.forEach { it.setHint(hintResId) }
        }
    }

    // Re-applies only the background of each slot style.
    internal fun applyTo(rootView: View, slots: InputBarSlots) {
        listOf(
            slotStyles.root to rootView,
            slotStyles.main to slots.main,
            slotStyles.panel to slots.panel,
            slotStyles.bubble to slots.bubble,
            slotStyles.safetyTip to slots.safetyTip,
        ).forEach { (style, view) ->
            style.background?.let { background ->
                InputBarAppearanceApplier.applyBackground(background, view)
            }
        }
    }

}
