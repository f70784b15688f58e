/*
 * Shows an outfit score as a rounded badge, with a placeholder when there is no value. Colors come
 * from the app ability module at construction and again on each theme change while the view is
 * attached. The theme subscription is opened on attach and closed on detach, so its callback does
 * not outlive the window. bindScore chooses which of the content and placeholder layouts is shown.
 */
package com.lorvodex.dots.component.element.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.databinding.DotsComponentImageScoreBinding
import com.lorvodex.dots.entities.common.DotsOutfitScore

class DotsImageScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = DotsComponentImageScoreBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Theme listener handle; it is non-null only between attach and detach.
     */
    private var subscription: AutoCloseable? = null

    init {
        applyColors()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-apply the colors whenever the theme changes while attached.
        subscription = DotsModuleCenter.appAbilityModule.observeThemeChange(context) { applyColors() }
    }

    override fun onDetachedFromWindow() {
        subscription?.close()
        subscription = null
        super.onDetachedFromWindow()
    }

    private fun applyColors() {
        (binding.root.background?.mutate() as? GradientDrawable)?.apply {
            setColor(DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_surface))
            // Takes 0.5 dp from the system metrics, truncates it and holds it to at least 1 px:
            // density 3 gives 1.5, then 1; density 1 gives 0.5, then 0, then 1.
            val strokePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.5f,
                Resources.getSystem().displayMetrics
            ).toInt().coerceAtLeast(1)
            setStroke(
                strokePx,
                DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_border)
            )
        }
        binding.scoreValueText.setTextColor(DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_value))
        binding.scoreSuffixText.setTextColor(DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_suffix))
        binding.scoreText.setTextColor(DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_text))
        val separatorColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_score_separator)
        binding.scoreSeparator.setBackgroundColor(separatorColor)
        binding.placeholderSeparator.setBackgroundColor(separatorColor)
        val placeholderColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_component_generation_placeholder)
        (binding.placeholderValueView.background?.mutate() as? GradientDrawable)
            ?.setColor(placeholderColor)
        (binding.placeholderTextView.background?.mutate() as? GradientDrawable)
            ?.setColor(placeholderColor)
    }

    fun bindScore(score: DotsOutfitScore?) {
        // A null score hides the whole view; a non-null score with a blank value still shows, with
        // the placeholder.
        visibility = if (score == null) GONE else VISIBLE
        val normalizedValue = score?.value?.takeIf { it.isNotBlank() }
        val showContent = normalizedValue != null
        // INVISIBLE keeps the content's space, so the badge size stays the same; for example, a
        // value of "  " shows the placeholder and clears both texts.
        binding.scoreContentLayout.visibility = if (showContent) VISIBLE else INVISIBLE
        binding.scorePlaceholderLayout.visibility = if (showContent) GONE else VISIBLE
        binding.scoreValueText.text = if (showContent) normalizedValue else ""
        binding.scoreText.text = if (showContent) score?.text.orEmpty() else ""
    }
}
