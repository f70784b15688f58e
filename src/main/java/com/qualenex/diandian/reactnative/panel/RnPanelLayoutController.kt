/*
 * Sizes and styles a bottom panel shown in a dialog, keeping it clear of the system bars and the
 * on-screen keyboard. bind() sets colours and a rounded outline, then installs listeners for
 * insets and root layout changes. Inset changes, keyboard animation frames, setHeight() frames and
 * root resizes all write into the shared fields and then call updateLayout(). updateLayout()
 * passes those fields to args.computeGeometry() and applies the result to view margins, the panel
 * height and behavior.peekHeight. release() stops both animators and removes the listeners, and
 * the destroyed flag turns any later updateLayout() call into a no-op.
 */
package com.qualenex.diandian.reactnative.panel

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogRnPanelBinding

internal class RnPanelLayoutController(
    private val binding: DialogRnPanelBinding,
    private val args: RnPanelArgs,
    private val behavior: RnPanelBehavior,
) {
    private var statusBarHeight = 0
    private var navigationBarHeight = 0
    private var imeBottom = 0
    private var targetHeight: Int? = null
    private var heightAnimator: ValueAnimator? = null
    private var imeAnimator: ValueAnimator? = null
    /**
     * Set only by release(); updateLayout() checks it so that a late animator frame or listener
     * callback does not touch the views.
     */
    private var destroyed = false
    var geometry: RnPanelGeometry? = null
        private set

    fun bind() {
        val context = binding.root.context
        binding.scrimView.setBackgroundColor(
            parseColorOrDefault(
                args.maskBackgroundColor,
                ContextCompat.getColor(context, R.color.rn_panel_scrim),
            ),
        )
        binding.panelContainer.setBackgroundColor(
            parseColorOrDefault(
                args.backgroundColor,
                ContextCompat.getColor(context, R.color.rn_panel_background),
            ),
        )
        binding.panelContainer.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is in dp, so 12 at density 2 gives 24 px.
                val radius = args.halfShadowCorner * view.resources.displayMetrics.density
                // The outline extends one radius below the view, so the bottom corners fall
                // outside the view and only the top corners show as rounded.
                outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
            }
        }
        binding.panelContainer.clipToOutline = true
        binding.root.addOnLayoutChangeListener(layoutChangeListener)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Without window focus, or with auto keyboard adjustment disabled, the keyboard counts
            // as 0, so any existing offset animates back down to zero.
            val imeVisible = !args.isDisableAutoKeyboardHeightAdjustment && binding.root.hasWindowFocus()
            val imeHeight = if (imeVisible) {
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } else {
                0
            }
            if (imeHeight != imeBottom) {
                // Cancelling first and starting from the current imeBottom means a reversal
                // part-way through continues from the value already on screen.
                imeAnimator?.cancel()
                imeAnimator = ValueAnimator.ofInt(imeBottom, imeHeight).apply {
                    duration = 160
                    addUpdateListener {
                        imeBottom = it.animatedValue as Int
                        updateLayout()
                    }
                    start()
                }
            } else {
                updateLayout()
            }
            insets
        }
        // Asks for an inset pass at once, so the listener fills in the bar and keyboard heights
        // before any change happens.
        ViewCompat.requestApplyInsets(binding.root)
    }

    fun configureWindow(window: Window) {
        // Content draws behind the bars, and the window does not resize for the keyboard; the
        // keyboard offset comes only from imeBottom.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = parseColorOrDefault(
            args.customNavBarColor,
            Color.TRANSPARENT,
        )
        // 动态适配深色模式：浅色模式下使用深色状态栏图标（lightStatusBars=true），
        // 深色模式下使用浅色状态栏图标（lightStatusBars=false）
        val isNightMode = (binding.root.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES
        val controller = WindowInsetsControllerCompat(window, binding.root)
        controller.isAppearanceLightStatusBars = !isNightMode
        controller.isAppearanceLightNavigationBars = !isNightMode
    }

    fun setHeight(height: Int, animated: Long) {
        heightAnimator?.cancel()
        // The height is in dp: 300 at density 3 becomes 900 px.
        val targetPx = (height * binding.root.resources.displayMetrics.density).toInt()
        // A duration of 0 applies the height at once, with no animation.
        if (animated == 0L) {
            targetHeight = targetPx
            updateLayout()
            return
        }
        // The animation starts from the behavior's current peek height, not from the previous
        // targetHeight.
        heightAnimator = ValueAnimator.ofInt(behavior.peekHeight, targetPx).apply {
            duration = animated
            addUpdateListener {
                targetHeight = it.animatedValue as Int
                updateLayout()
            }
            start()
        }
    }

    fun release() {
        destroyed = true
        heightAnimator?.cancel()
        imeAnimator?.cancel()
        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, null)
    }

    fun updateLayout() {
        // Before the root is measured, nothing can be computed; the layout change listener calls
        // this again once the root has a size.
        if (destroyed || binding.root.height <= 0) return
        val nextGeometry = args.computeGeometry(
            screenHeight = binding.root.height,
            density = binding.root.resources.displayMetrics.density,
            statusBarHeight = statusBarHeight,
            navigationBarHeight = navigationBarHeight,
            imeBottom = imeBottom,
            expectedHeightPx = targetHeight,
        )
        geometry = nextGeometry
        val sheetParams = binding.sheetHost.layoutParams as FrameLayout.LayoutParams
        // Layout params are reassigned only when the value differs, so an animation frame that
        // changes nothing does not request a new layout.
        if (sheetParams.bottomMargin != nextGeometry.imeBottom) {
            sheetParams.bottomMargin = nextGeometry.imeBottom
            binding.sheetHost.layoutParams = sheetParams
        }
        val panelParams = binding.panelContainer.layoutParams
        if (panelParams.height != nextGeometry.layoutHeight) {
            panelParams.height = nextGeometry.layoutHeight
            binding.panelContainer.layoutParams = panelParams
            // The outline depends on the view height, so it has to be rebuilt whenever the height
            // changes.
            binding.panelContainer.invalidateOutline()
        }
        behavior.peekHeight = nextGeometry.peekHeight
        val backParams = binding.backText.layoutParams as FrameLayout.LayoutParams
        // The back text stays 113 dp above whichever is larger, the navigation bar or the keyboard
        // offset: nav 48, ime 600 at density 2 gives 600 + 226 = 826 px.
        backParams.bottomMargin = navigationBarHeight.coerceAtLeast(nextGeometry.imeBottom) +
            (113 * binding.root.resources.displayMetrics.density).toInt()
        binding.backText.layoutParams = backParams
    }

    private fun parseColorOrDefault(value: String, defaultColor: Int): Int {
        if (value.isBlank()) return defaultColor
        return try {
            // The value is accepted with or without a leading '#'; a blank or unparsable value
            // falls back to the default.
            Color.parseColor(if (value.startsWith("#")) value else "#$value")
        } catch (_: IllegalArgumentException) {
            defaultColor
        }
    }

    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right != oldRight || bottom != oldBottom) {
            updateLayout()
        }
    }
}
