/*
 * Shows or hides the subscription-detail status container from two state flows on the element's
 * event: content type and loading. bindViews registers this element as a skin listener, sends a
 * reload action through the injected page dispatcher when the error panel is tapped (clicks are
 * throttled), and combines the two flows so each new pair reruns applyStatusVisibility. onDestroy
 * removes the listener added in bindViews, and onSkinChange rebuilds the empty-state image for the
 * new skin.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.status

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorSubscriptionStatusContainerBinding
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.base.terpsi.inject
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.dot_agent_page.subscription.detail.page.NordaDorSubscriptionDetailData
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 订阅详情页状态展示容器。
 *
 * 负责统一驱动空态、错误态与正常态，根节点由该 Element 管理 visibility。
 */
class NordaDorSubscriptionStatusElement :
    IViewBindingElement<
        NordaDorSubscriptionDetailData,
        NordaDorSubscriptionStatusEvent,
        NordaDorSubscriptionStatusViewModel,
        NordaDorSubscriptionStatusContainerBinding
        >(),
    SkinManager.OnSkinChangeListener {

    // Looked up by this key; error-panel taps send their reload action through it.
    private val pageActionDispatcher by inject<ActionDispatcher>(
        "search_agent_element_page_action_dispatcher"
    )

    override fun viewModelClass() = NordaDorSubscriptionStatusViewModel::class

    override fun inflateBinding(
        context: Context,
        group: ViewGroup?
    ): NordaDorSubscriptionStatusContainerBinding {
        // attachToParent is false, so the parent only supplies layout params and the root is not
        // added to it here.
        return NordaDorSubscriptionStatusContainerBinding.inflate(
            LayoutInflater.from(context),
            group,
            false
        )
    }

    override fun bindViews(viewBinding: NordaDorSubscriptionStatusContainerBinding) {
        // Paired with removeSkinChangeListener in onDestroy.
        SkinManager.getInstance(context).addSkinChangeListener(this)

        viewBinding.llError.throttleClicks()
            .subscribeWithCrash(getAutoDispose()) {
                pageActionDispatcher.sendAction(
                    DotsPageActivityAction.OnErrorStatusReloadConversationData(
                        NordaDorHostScene.SUBSCRIPTION_DETAIL
                    )
                )
            }

        // combine emits once both flows have a value, and state flows always have one, so the
        // first pair (OTHERS, false) applies at once and hides the container.
        event.contentTypeFlow
            .combine(event.loadingFlow) { contentType, loading -> contentType to loading }
            .onEach { (contentType, loading) ->
                applyStatusVisibility(viewBinding, contentType, loading)
            }
            .launchIn(coroutineScope)
    }

    private fun applyStatusVisibility(
        binding: NordaDorSubscriptionStatusContainerBinding,
        contentType: DotsContentType,
        loading: Boolean
    ) {
        val isError = contentType == DotsContentType.LOADING_ERROR
        // Example: LOADING_ERROR with loading true shows only the error panel, and OTHERS with
        // loading false hides the whole container.
        val shouldShowStatus = isError || loading

        binding.root.visibility = if (shouldShowStatus) View.VISIBLE else View.GONE
        // Both panels are reset as well, so they don't keep an old visibility when the root shows
        // again.
        if (!shouldShowStatus) {
            binding.llError.visibility = View.GONE
            binding.llEmpty.visibility = View.GONE
            return
        }

        binding.llError.visibility = if (isError) View.VISIBLE else View.GONE
        // The empty panel acts as the loading view and appears only while loading with no error.
        binding.llEmpty.visibility = if (!isError && loading) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance(context).removeSkinChangeListener(this)
    }

    override fun onSkinChange(skinManager: SkinManager?, oldSkin: Int, newSkin: Int) {
        // Rebuilds the gray-tinted empty image so it matches the new skin.
        getBinding().ivEmpty.setImageDrawable(
            SkinResourcesUtils.getGrayTintedVectorDrawable(R.drawable.dots_agent_subscription_detail_page_empty)
        )
    }

}
