/*
 * Shows either a horizontally scrolling row of tappable pill TextViews built from a list of
 * GodCameraSug, or a Lottie loading animation in the same place. setLoading picks a dark or light
 * animation asset from the current theme and swaps which of the two is visible. setSugs rebuilds
 * the whole row on every call. Tapping a pill hands that pill's item to onSugClick.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.GodCameraSugViewBinding
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.qualenex.diandian.utils.ThemeManager

/**
 * 搜推问句的横向滚动小药丸列表，以及加载中反馈。
 *
 * - 每项：文本 + `arrow_right` 箭头（hasArrow 时）
 * - 加载中：显示 Lottie 动效，隐藏列表
 *
 * 数据模型 [GodCameraSug]：
 * - `content`: 搜推问句文案
 * - `hasArrow`: 是否显示右箭头
 */
class GodCameraSugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent puts the inflated views inside this FrameLayout, so no further
     * addView is needed.
     */
    private val binding = GodCameraSugViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read at tap time rather than in setSugs, so it can be set before or after the pills exist;
     * while null, taps do nothing.
     */
    var onSugClick: ((GodCameraSug) -> Unit)? = null

    fun setLoading(loading: Boolean) {
        if (loading) {
            // The theme is checked on every show, so a theme change is picked up the next time
            // loading starts.
            val isDarkMode = ThemeManager.isDarkMode(context)
            val animationName = if (isDarkMode) "sug_loading_dark.json" else "sug_loading.json"
            binding.lottieLoading.setAnimation(animationName)
        }
        binding.lottieLoading.visibility = if (loading) VISIBLE else GONE
        // INVISIBLE rather than GONE keeps the scroll view's layout space while the animation
        // plays.
        binding.horizontalScrollView.visibility = if (loading) INVISIBLE else VISIBLE
    }

    fun setSugs(sugs: List<GodCameraSug>) {
        val container = binding.llSugContainer
        // Clearing first makes repeated calls replace the pills instead of appending; an empty
        // list leaves an empty row.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        sugs.forEach { sug ->
            val pill = inflater.inflate(R.layout.item_god_camera_sug_pill, container, false) as TextView
            pill.text = sug.content
            val arrowDrawable = if (sug.hasArrow) {
                ContextCompat.getDrawable(context, R.drawable.ic_checkout_arrow_right)
            } else null
            // Converts 12dp to pixels, e.g. density 3.0 gives a 36px square; when there is no
            // arrow the drawable is null and this is skipped.
            arrowDrawable?.setBounds(0, 0, (12 * context.resources.displayMetrics.density).toInt(), (12 * context.resources.displayMetrics.density).toInt())
            // 右侧箭头 12dp，放在 end 位置（drawableEnd）
            pill.setCompoundDrawablesRelative(null, null, arrowDrawable, null)
            // 按 hasArrow 调整左右 padding
            val hPadStart = (16 * context.resources.displayMetrics.density).toInt()
            // The arrow fills the end side, so end padding shrinks to 13dp, e.g. density 2.0 gives
            // 32px start and 26px end; without an arrow both sides are 16dp.
            val hPadEnd = if (sug.hasArrow) (13 * context.resources.displayMetrics.density).toInt() else hPadStart
            pill.setPaddingRelative(hPadStart, pill.paddingTop, hPadEnd, pill.paddingBottom)
            pill.setOnClickListener {
                onSugClick?.invoke(sug)
            }
            container.addView(pill)
        }
    }
}
