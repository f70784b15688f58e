/*
 * Shows a status container only while conversation or welcome content is loading or has failed to
 * load, and lets the user ask for a reload from the error view. bindViews sends error taps to the
 * page action dispatcher. It also collects the event's content type flow and passes each value to
 * updateStatusVisibility, which sets the container and its two children.
 */
package com.lorvodex.dot_agent_page.agent.content.status

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.qualenex.diandian.databinding.NordaDorPageStatusContainerBinding
import com.lorvodex.android.redutils.showOrHide
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

class NordaDorContentStatusElement :
    IViewBindingElement<DotsPageRootModel, NordaDorContentStatusEvent, NordaDorContentStatusViewModel, NordaDorPageStatusContainerBinding>() {

    /**
     * The dispatcher is looked up from the DI scope by key only on first use, and
     * checkParentDeclare runs on it at that moment.
     */
    private val pageActionDispatcherLazy = lazy {
        diScope.requireByKey(ActionDispatcher::class, "search_agent_element_page_action_dispatcher")
            .also { checkParentDeclare(it, this) }
    }

    private val pageActionDispatcher: ActionDispatcher
        get() = pageActionDispatcherLazy.value

    override fun inflateBinding(context: Context, parent: ViewGroup?): NordaDorPageStatusContainerBinding {
        return NordaDorPageStatusContainerBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun viewModelClass(): KClass<NordaDorContentStatusViewModel> =
        NordaDorContentStatusViewModel::class

    override fun bindViews(viewBinding: NordaDorPageStatusContainerBinding) {
        // Taps are throttled and tied to the element's auto-dispose; each one sends a reload
        // action for the MAIN_CHAT scene.
        viewBinding.errorLayout.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            pageActionDispatcher.sendAction(
                DotsPageActivityAction.OnErrorStatusReloadConversationData(
                    NordaDorHostScene.MAIN_CHAT
                )
            )
        }
        // Collection runs in the element's coroutineScope, so visibility follows every content
        // type the view model emits.
        event.contentTypeFlow
            .onEach { contentType ->
                updateStatusVisibility(viewBinding, contentType)
            }.launchIn(coroutineScope)
    }

    private fun updateStatusVisibility(binding: NordaDorPageStatusContainerBinding, contentType: DotsContentType) {
        // Only these two types count as loading; for example OTHERS leaves isLoading and isError
        // false and hides the whole container.
        val isLoading =
            contentType == DotsContentType.CONVERSATION_LOADING || contentType == DotsContentType.WELCOME_PAGE_LOADING
        val isError = contentType == DotsContentType.LOADING_ERROR
        val shouldShowStatus = isLoading || isError
        binding.root.isVisible = shouldShowStatus
        // When nothing should show, both children are hidden directly, without the animated
        // showOrHide.
        if (!shouldShowStatus) {
            binding.loadingIndicator.root.isVisible = false
            binding.errorLayout.isVisible = false
            return
        }
        binding.loadingIndicator.root.isVisible = isLoading
        // Only the error layout is animated; the loading indicator switches at once.
        binding.errorLayout.showOrHide(isError, animate = true)
    }
}
