/*
 * Serves as a horizontal action bar under an AI answer, with seven tappable layouts that forward
 * clicks to nullable callbacks set by the owner. Setters switch each layout's visibility, enabled
 * state or icon. The collected flag and dislike state are kept in fields so onThemeUpdate can
 * redraw both icons for the current theme. Most icons get a day or night tint from tintIcon, but
 * the collected icon and every dislike icon clear their tint so their drawables show their own
 * colors.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DotAgentViewInteractionBarBinding
import com.lorvodex.dots.message.DotsDislikeState
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.xhstheme.skin.base.ISkinUpdate

/**
 * Overrides the ISkinUpdate hook onThemeUpdate to repaint icons for the current theme.
 */
class DotsInteractionBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    ISkinUpdate {

    private val binding: DotAgentViewInteractionBarBinding

    /**
     * Kept so a theme change can pick the day or night dislike drawable again.
     */
    private var dislikeState: DotsDislikeState = DotsDislikeState.NONE
    /**
     * Decides whether updateIconTints may tint the collect icon.
     */
    private var collected: Boolean = false

    /**
     * Each callback is null until the owner sets it, and a tap with no callback does nothing.
     */
    var onCopyClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null
    var onCollectClick: (() -> Unit)? = null
    var onDislikeClick: (() -> Unit)? = null
    var onPrevVersionClick: (() -> Unit)? = null
    var onNextVersionClick: (() -> Unit)? = null
    var onRegenerateClick: (() -> Unit)? = null

    init {
        // Passing this as parent attaches the inflated views directly to this LinearLayout.
        binding = DotAgentViewInteractionBarBinding.inflate(LayoutInflater.from(context), this)
        dislikeState = DotsDislikeState.NONE
        orientation = HORIZONTAL
        gravity = android.view.Gravity.CENTER_VERTICAL
        binding.copyLayout.setOnClickListener { onCopyClick?.invoke() }
        binding.shareLayout.setOnClickListener { onShareClick?.invoke() }
        binding.collectLayout.setOnClickListener { onCollectClick?.invoke() }
        binding.dislikeLayout.setOnClickListener { onDislikeClick?.invoke() }
        binding.prevVersionLayout.setOnClickListener { onPrevVersionClick?.invoke() }
        binding.nextVersionLayout.setOnClickListener { onNextVersionClick?.invoke() }
        binding.regenerateLayout.setOnClickListener { onRegenerateClick?.invoke() }
        // Runs while collected is still false, so the collect icon is tinted before
        // setCollected(false) sets its drawable.
        updateIconTints()
        setDislikeState(dislikeState)
        setCollected(false)
    }

    fun setCopyVisible(visible: Boolean) {
        binding.copyLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun setShareVisible(visible: Boolean) {
        binding.shareLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun setCollectVisible(visible: Boolean) {
        binding.collectLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun setDislikeVisible(visible: Boolean) {
        binding.dislikeLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun setRegenerateVisible(visible: Boolean) {
        binding.regenerateLayout.visibility = if (visible) VISIBLE else GONE
    }

    fun setCollected(collected: Boolean) {
        this.collected = collected
        if (collected) {
            // 收藏
            binding.collectIcon.setImageResource(R.drawable.dot_agent_ic_collected)
            // 清除着色（null = 不着色）
            binding.collectIcon.imageTintList = null
        } else {
            // 未收藏
            binding.collectIcon.setImageResource(R.drawable.dot_agent_ic_collect)
            tintIcon(binding.collectIcon)
        }
    }

    fun setDislikeState(state: DotsDislikeState) {
        dislikeState = state

        // SUBMITTED and HIGHLIGHTED draw the same icon, and every other state draws the plain one.
        val isHighlighted =
            state == DotsDislikeState.HIGHLIGHTED || state == DotsDislikeState.SUBMITTED

        // 检测当前是否为夜间模式
        val isDarkMode = DotsThemeUtils.isDarkMode(context)

        // 按钮始终可点击，仅图标随状态变化
        binding.dislikeLayout.isEnabled = true
        binding.dislikeLayout.alpha = 1f

        // 选择图标资源
        val iconRes = when {
            isHighlighted && isDarkMode -> R.drawable.dot_agent_ic_dislike_highlighted_night
            isHighlighted -> R.drawable.dot_agent_ic_dislike_highlighted
            isDarkMode -> R.drawable.dot_agent_ic_dislike_night
            else -> R.drawable.dot_agent_ic_dislike
        }
        binding.dislikeIcon.setImageResource(iconRes)
        // 清除 tintList
        binding.dislikeIcon.imageTintList = null
    }

    fun setPrevVersionState(visible: Boolean, enabled: Boolean) {
        binding.prevVersionLayout.visibility = if (visible) VISIBLE else GONE
        binding.prevVersionLayout.isEnabled = enabled
        // A disabled arrow stays visible at 40% opacity, and isEnabled false stops its click
        // listener from firing.
        binding.prevVersionLayout.alpha = if (enabled) 1f else 0.4f
    }

    fun setNextVersionState(visible: Boolean, enabled: Boolean) {
        binding.nextVersionLayout.visibility = if (visible) VISIBLE else GONE
        binding.nextVersionLayout.isEnabled = enabled
        binding.nextVersionLayout.alpha = if (enabled) 1f else 0.4f
    }

    fun updateIconTints() {
        tintIcon(binding.copyIcon)
        tintIcon(binding.shareIcon)
        tintIcon(binding.prevVersionIcon)
        tintIcon(binding.nextVersionIcon)
        tintIcon(binding.regenerateIcon)
        // A collected icon had its tint cleared by setCollected, so tinting it here would recolor
        // the collected drawable.
        if (!collected) {
            tintIcon(binding.collectIcon)
        }
    }

    /**
     * The color is resolved at call time, so the call must be repeated after a theme change.
     */
    fun tintIcon(view: ImageView) {
        view.imageTintList = ColorStateList.valueOf(
            DotsThemeUtils.getColorForTheme(
                context,
                R.color.dot_agent_engage_bar_icon,
                R.color.dot_agent_engage_bar_icon_night
            )
        )
    }

    override fun onThemeUpdate() {
        updateIconTints()
        // 同时刷新 dislike 状态（触发图标切换）
        setDislikeState(dislikeState)
        // Re-sets the collect drawable and its tint for the stored flag after the theme change.
        setCollected(collected)
    }
}
