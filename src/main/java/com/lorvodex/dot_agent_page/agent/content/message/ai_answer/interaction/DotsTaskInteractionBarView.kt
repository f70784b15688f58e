/*
 * Shows a horizontal bar of collect, share and more buttons and forwards each tap to a callback
 * the caller sets. Listeners set in init route taps through the companion's static handlers, which
 * read the callback at tap time, so callbacks can be assigned after construction. The collect icon
 * follows the collected flag. refreshIcons reloads every icon from skin resources at construction
 * and on each theme update. Each method returns early when PatchProxy reports the call as handled.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DotAgentViewTaskInteractionBarBinding
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class DotsTaskInteractionBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ISkinUpdate {
    /**
     * This is declared before init so the binding exists when init wires the listeners and loads
     * the icons.
     */
    private val binding = DotAgentViewTaskInteractionBarBinding.inflate(LayoutInflater.from(getContext()), this)

    /**
     * Every assignment, even of an unchanged value, reloads the collect icon. The initial false
     * skips the setter, so init draws that first icon.
     */
    var collected: Boolean = false
        set(value) {
            field = value
            updateCollectIcon()
        }

    /**
     * If a callback is null, the matching tap does nothing.
     */
    var onCollectClick: (() -> Unit)? = null
    var onShareClick: (() -> Unit)? = null
    var onMoreClick: (() -> Unit)? = null

    /**
     * Returns the container that takes the more click, unless PatchProxy supplies a view.
     */
    internal val moreButton: View
        get() {
            PatchProxy.proxy0Para(this, DotsTaskInteractionBarView::class.java, 77590).let {
                if (it.isSupported) {
                    return it.result as View
                }
            }
            return this.binding.moreLayout
        }

    init {
        orientation = HORIZONTAL

        binding.collectLayout.setOnClickListener { handleCollectClick(this, it) }
        binding.shareLayout.setOnClickListener { handleShareClick(this, it) }
        binding.moreLayout.setOnClickListener { handleMoreClick(this, it) }
        refreshIcons()
    }

    fun setCollectVisible(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(java.lang.Boolean.valueOf(visible), this, DotsTaskInteractionBarView::class.java, 77592)) {
            return
        }
        // GONE frees the button's space, so the remaining buttons in this horizontal row close the
        // gap.
        binding.collectLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setShareVisible(visible: Boolean) {
        if (PatchProxy.proxyVoid1Para(java.lang.Boolean.valueOf(visible), this, DotsTaskInteractionBarView::class.java, 77594)) {
            return
        }
        binding.shareLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onThemeUpdate() {
        if (PatchProxy.proxyVoid0Para(this, DotsTaskInteractionBarView::class.java, 77596)) {
            return
        }
        // A skin change can swap drawables, so all three icons are fetched again.
        refreshIcons()
    }

    private fun updateCollectIcon() {
        if (PatchProxy.proxyVoid0Para(this, DotsTaskInteractionBarView::class.java, 77597)) {
            return
        }
        // For example, collected = true picks icon_collected_yellow and false picks icon_collect.
        val iconResId = if (collected) R.drawable.icon_collected_yellow else R.drawable.icon_collect
        binding.collectIcon.setImageDrawable(SkinResourcesUtils.getSkinDrawable(iconResId))
    }

    private fun refreshIcons() {
        if (PatchProxy.proxyVoid0Para(this, DotsTaskInteractionBarView::class.java, 77600)) {
            return
        }
        updateCollectIcon()
        binding.shareIcon.setImageDrawable(SkinResourcesUtils.getSkinDrawable(R.drawable.share_new_b))
        // The more icon comes from a different R package than the other two icons.
        binding.moreIcon.setImageDrawable(SkinResourcesUtils.getSkinDrawable(com.dalvario.R.drawable.more_b))
    }

    companion object {
        /**
         * Each handler takes the bar explicitly, checks PatchProxy, and then invokes that bar's
         * callback if one is set.
         */
        @JvmStatic
        fun handleCollectClick(instance: DotsTaskInteractionBarView, view: View) {
            if (PatchProxy.proxyVoid2Para(instance, view, null, DotsTaskInteractionBarView::class.java, 77601)) {
                return
            }
            instance.onCollectClick?.invoke()
        }

        @JvmStatic
        fun handleShareClick(instance: DotsTaskInteractionBarView, view: View) {
            if (PatchProxy.proxyVoid2Para(instance, view, null, DotsTaskInteractionBarView::class.java, 77602)) {
                return
            }
            instance.onShareClick?.invoke()
        }

        @JvmStatic
        fun handleMoreClick(instance: DotsTaskInteractionBarView, view: View) {
            if (PatchProxy.proxyVoid2Para(instance, view, null, DotsTaskInteractionBarView::class.java, 77603)) {
                return
            }
            instance.onMoreClick?.invoke()
        }
    }
}
