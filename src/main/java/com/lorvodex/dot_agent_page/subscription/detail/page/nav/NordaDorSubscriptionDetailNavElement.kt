/*
 * Builds the navigation bar of a subscription detail page: a back button, a title taken from the
 * element's data flow, and, when a DotsShareMode is found in the DI scope, a share bar that
 * replaces them. bindViews stores the binding, applies skin colors, starts collecting the title,
 * routes back clicks to an event flow, then sets up the share bar. The share bar is added to the
 * root view and swapped with the default views by collecting the mode's loading flow. Its title
 * follows the selected count, and refreshTheme reapplies colors through the stored binding.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.nav

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorSubscriptionDetailNavBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorSubscriptionDetailNavElement : IViewBindingElement<String,
        NordaDorSubscriptionDetailNavEvent,
        NordaDorSubscriptionDetailNavViewModel,
        NordaDorSubscriptionDetailNavBinding>() {

    // Looked up from the element's DI scope; null when the page did not declare it
    private val shareMode: DotsShareMode? by lazy {
        // Resolved once, on first access; checkParentDeclare runs only when the lookup returns an
        // instance.
        diScope.get(DotsShareMode::class)?.also { checkParentDeclare(it, this) }
    }
    /**
     * Kept so refreshTheme can recolor after a skin change; it stays null until bindViews, so
     * an earlier refreshTheme does nothing.
     */
    private var navBinding: NordaDorSubscriptionDetailNavBinding? = null
    /**
     * Both share views stay null without a share mode, so the show methods below skip them.
     */
    private var shareNavView: View? = null
    private var shareTitleView: TextView? = null

    override fun viewModelClass(): KClass<NordaDorSubscriptionDetailNavViewModel> =
        NordaDorSubscriptionDetailNavViewModel::class

    override fun inflateBinding(
        context: Context,
        parent: ViewGroup?
    ): NordaDorSubscriptionDetailNavBinding =
        NordaDorSubscriptionDetailNavBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun bindViews(viewBinding: NordaDorSubscriptionDetailNavBinding) {
        navBinding = viewBinding
        viewBinding.applyTheme()

        coroutineScope.launch {
            dataFlow.collect {
                if (it is DataState.Success) {
                    // A null value clears the title to an empty string; non-success states leave
                    // the previous title in place.
                    viewBinding.tvTitle.text = it.value ?: ""
                }
            }
        }
        // The click goes through the companion, which is given this element so it can emit on its
        // event flow.
        viewBinding.ivBack.setOnClickListener { onBackClicked(this, it) }
        initShareModeNavBar(viewBinding)
    }

    // 刷新主题
    fun refreshTheme() {
        navBinding?.applyTheme()
    }

    // 应用主题色
    private fun NordaDorSubscriptionDetailNavBinding.applyTheme() {
        // 标题文字颜色适配主题
        tvTitle.setTextColor(SkinResourcesUtils.getSkinColor(com.lorvodex.dots.R.color.reds_Title))
        // 返回按钮颜色适配主题
        ivBack.setColorFilter(SkinResourcesUtils.getSkinColor(R.color.alioth_dots_agent_page_navigation_bar_back_svg_fill_color))
    }

    /**
     * Paired with showShareNav, so either the default controls or the share bar are visible, never
     * both.
     */
    private fun showDefaultNav(binding: NordaDorSubscriptionDetailNavBinding) {
        binding.ivBack.visibility = View.VISIBLE
        binding.tvTitle.visibility = View.VISIBLE
        shareNavView?.visibility = View.GONE
    }

    private fun showShareNav(binding: NordaDorSubscriptionDetailNavBinding) {
        binding.ivBack.visibility = View.GONE
        binding.tvTitle.visibility = View.GONE
        shareNavView?.visibility = View.VISIBLE
    }

    private fun initShareModeNavBar(binding: NordaDorSubscriptionDetailNavBinding) {
        // Copied into a local so the null check smart-casts and the collectors and click listener
        // below get a non-null mode.
        val mode = shareMode
        if (mode == null) {
            log.info("DotsShareDbg", "SubscriptionDetailNavElement.initShareModeNavBar skipped: DotsShareMode not injected (ViewPage should declare it in onCreate)")
            return
        }
        val context = this.context
        val root = binding.root as? ViewGroup
        if (root == null) {
            log.info("DotsShareDbg", "SubscriptionDetailNavElement.initShareModeNavBar skipped: root is not ViewGroup")
            return
        }

        // Inflated against root only for layout params, then added by hand; gravity is set only if
        // root produced FrameLayout params, and the bar, added last, sits after the existing
        // children.
        val navView = LayoutInflater.from(context).inflate(R.layout.norda_dor_page_share_nav_bar, root, false)
        (navView.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER_VERTICAL
        root.addView(navView)

        shareNavView = navView
        shareTitleView = navView.findViewById(R.id.tv_share_title)
        navView.findViewById<View>(R.id.btn_cancel_share).setOnClickListener { onCancelShareClicked(mode, it) }

        // True shows the share bar and false restores back button and title, so the first value
        // emitted sets the initial state.
        coroutineScope.launch {
            mode.loading.collect { isLoading ->
                if (isLoading) showShareNav(binding) else showDefaultNav(binding)
            }
        }
        // Each count is passed as the format argument, so a count of 3 fills the string resource
        // with 3.
        coroutineScope.launch {
            mode.selectedCount.collect { count ->
                shareTitleView?.text = context.getString(R.string.search_dotShare_selectedConversation, count)
            }
        }
    }

    companion object {
        private fun onBackClicked(element: NordaDorSubscriptionDetailNavElement, view: View) {
            // Emission is launched in the element's scope because emit can suspend and a click
            // listener cannot.
            element.coroutineScope.launch { element.event.navFlow.emit(Unit) }
        }

        private fun onCancelShareClicked(mode: DotsShareMode, view: View) {
            // Nothing is hidden here directly; the bar's visibility changes only through the
            // loading collector.
            mode.reset()
        }
    }
}
