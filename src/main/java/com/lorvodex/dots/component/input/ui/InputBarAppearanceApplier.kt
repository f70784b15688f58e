/*
 * Turns the style configs into changes on Android views. applyAppearance walks the five slots
 * through applyViewStyle, which dispatches each non-null part of a style to its own apply method,
 * and then sets visibility. Every apply method skips null settings, so a config overrides only
 * what it names and leaves the rest of the view as it was. Colors and drawables are resolved
 * through DotsModuleCenter.appAbilityModule, while dimensions come from the view's own resources.
 */
package com.lorvodex.dots.component.input.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import com.lorvodex.dots.api.DotsModuleCenter

internal object InputBarAppearanceApplier {
    fun applyAppearance(
        appearance: InputBarAppearance,
        rootView: View,
        slots: InputBarSlots,
    ) {
        // Slots are styled before visibility is set, so a hidden bubble or safety tip is still
        // styled.
        applyViewStyle(appearance.slotStyles.root, rootView)
        applyViewStyle(appearance.slotStyles.main, slots.main)
        applyViewStyle(appearance.slotStyles.panel, slots.panel)
        applyViewStyle(appearance.slotStyles.bubble, slots.bubble)
        applyViewStyle(appearance.slotStyles.safetyTip, slots.safetyTip)
        // A null flag keeps the current visibility; false uses GONE, so the slot also gives up its
        // layout space.
        appearance.showBubble?.let { shown ->
            slots.bubble.visibility = if (shown) View.VISIBLE else View.GONE
        }
        appearance.showSafetyTip?.let { shown ->
            slots.safetyTip.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }

    fun applyViewStyle(style: InputBarViewStyle, view: View) {
        style.background?.let { background -> applyBackground(background, view) }
        style.geometry?.let { geometry -> applyGeometry(geometry, view) }
        style.initialState?.let { initialState -> applyInitialState(initialState, view) }
        style.clipping?.let { clipping -> applyClipping(clipping, view) }
        // Text is applied last, so on a view that is not a TextView the earlier settings are
        // already in place when applyText throws.
        style.text?.let { text -> applyText(text, view) }
    }

    fun applyBackground(config: InputBarBackgroundConfig, targetView: View) {
        // A drawable resource takes priority over color, corners and stroke. If the lookup returns
        // null, the method returns without changing the view.
        config.drawableResId?.let { drawableResId ->
            val drawable = DotsModuleCenter.appAbilityModule
                .getDrawable(targetView.context, drawableResId) ?: return
            targetView.background = drawable.mutate()
            return
        }

        // A stroke counts only when both its width and color are set. For example, a width with no
        // color and no fill or radius leaves the background untouched.
        val hasStroke = config.stroke?.let { stroke ->
            stroke.widthResId != null && stroke.colorResId != null
        } ?: false
        if (config.colorResId == null && config.cornerRadiusResId == null && !hasStroke) {
            return
        }

        // An existing GradientDrawable is mutated and reused, so earlier settings such as color
        // survive a corner-only update. Any other background type is replaced by a fresh
        // GradientDrawable.
        val drawable = (targetView.background?.mutate() as? GradientDrawable) ?: GradientDrawable()
        config.colorResId?.let { colorResId ->
            drawable.setColor(
                DotsModuleCenter.appAbilityModule.getColor(targetView.context, colorResId)
            )
        }
        config.cornerRadiusResId?.let { cornerRadiusResId ->
            drawable.cornerRadius = targetView.resources.getDimension(cornerRadiusResId)
        }
        config.stroke?.let { stroke ->
            val widthResId = stroke.widthResId ?: return@let
            val colorResId = stroke.colorResId ?: return@let
            drawable.setStroke(
                targetView.resources.getDimensionPixelSize(widthResId),
                DotsModuleCenter.appAbilityModule.getColor(targetView.context, colorResId)
            )
        }
        targetView.background = drawable
    }

    fun applyGeometry(config: InputBarGeometryConfig, targetView: View) {
        // Each side without a resource keeps the view's current padding. For example, only
        // topResId set changes the top and keeps start, end and bottom. Relative padding makes
        // start and end follow the layout direction.
        config.padding?.let { padding ->
            val horizontalDp = if (padding.startResId != null) {
                targetView.resources.getDimensionPixelSize(padding.startResId)
            } else {
                targetView.paddingStart
            }
            val top = if (padding.topResId != null) {
                targetView.resources.getDimensionPixelSize(padding.topResId)
            } else {
                targetView.paddingTop
            }
            val end = if (padding.endResId != null) {
                targetView.resources.getDimensionPixelSize(padding.endResId)
            } else {
                targetView.paddingEnd
            }
            val bottom = if (padding.bottomResId != null) {
                targetView.resources.getDimensionPixelSize(padding.bottomResId)
            } else {
                targetView.paddingBottom
            }
            targetView.setPaddingRelative(horizontalDp, top, end, bottom)
        }
        config.minWidthResId?.let { minWidthResId ->
            targetView.minimumWidth = targetView.resources.getDimensionPixelSize(minWidthResId)
        }
        config.minHeightResId?.let { minHeightResId ->
            targetView.minimumHeight = targetView.resources.getDimensionPixelSize(minHeightResId)
        }
        config.elevationResId?.let { elevationResId ->
            targetView.elevation = targetView.resources.getDimension(elevationResId)
        }
    }

    fun applyInitialState(config: InputBarInitialStateConfig, view: View) {
        config.alpha?.let { alpha ->
            view.alpha = alpha.toFloat()
        }
        config.enabled?.let { enabled ->
            view.isEnabled = enabled
        }
        config.selected?.let { selected ->
            view.isSelected = selected
        }
        config.activated?.let { activated ->
            view.isActivated = activated
        }
    }

    fun applyClipping(config: InputBarClippingConfig, view: View) {
        config.clipToOutline?.let { clipToOutline ->
            view.clipToOutline = clipToOutline
        }
        (view as? ViewGroup)?.let { group ->
            config.clipChildren?.let { clipChildren ->
                group.clipChildren = clipChildren
            }
            config.clipToPadding?.let { clipToPadding ->
                group.clipToPadding = clipToPadding
            }
        }
    }

    fun applyText(config: InputBarTextConfig, view: View) {
        // Throws IllegalArgumentException when a text style targets a view that is not a TextView.
        val textView = view as? TextView
            ?: throw IllegalArgumentException("文字样式只能应用到 TextView")
        config.colorResId?.let { colorResId ->
            textView.setTextColor(
                DotsModuleCenter.appAbilityModule.getColor(textView.context, colorResId)
            )
        }
        // getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        config.sizeResId?.let { sizeResId ->
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textView.resources.getDimension(sizeResId)
            )
        }
    }
}
