/*
 * Builds a page whose layout holds a subscription list element with an input bar element added
 * over it; both are registered as children in onCreate. bindViewBinding connects them through
 * coroutines on the page scope. List refresh events become page submit emissions. Page reload
 * events re-theme the page and refresh both elements. List retry and item-click events open the
 * input bar in NEW or EDIT mode. The input bar's visibility callback sets the list's overlay to
 * the opposite state.
 */
package com.lorvodex.dot_agent_page.subscription.page

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.databinding.NordaDorSubscriptionPageBinding
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.dot_agent_page.network.SubscriptionItemBean
import com.lorvodex.dot_agent_page.subscription.element.input.DotsSubscriptionInputBarElement
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionListElement
import com.lorvodex.dots.R
import com.lorvodex.dots.data.request.DotsSubscriptionEntry
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Subscription page that stacks a subscription list element and an input bar
 * element over a themed background.
 */
class NordaDorSubscriptionPage(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context,
    private val sourceId: String?,
    private val trackHelperProvider: () -> IDotsTrackHelper?,
) : IViewBindingPage<String, NordaDorSubscriptionPageEvent, NordaDorSubscriptionPageViewModel, NordaDorSubscriptionPageBinding>() {

    /**
     * Built when the page is constructed, with sourceId as its page id and the same track-helper
     * provider, so it already exists when onCreate registers it as a child.
     */
    private val listElement = NordaDorSubscriptionListElement(
        pageId = sourceId,
        trackHelperProvider = trackHelperProvider,
    )

    /**
     * The callback receives the input bar's visibility and sets the list overlay to the opposite
     * value: visible=true hides the overlay, and visible=false shows it.
     */
    private val inputBarElement = DotsSubscriptionInputBarElement { visible ->
        listElement.setOverlayVisible(!visible)
    }

    /**
     * Reads the skin color on every call, so calling it again applies the current theme.
     */
    private fun setupBackground(binding: NordaDorSubscriptionPageBinding) {
        binding.pageLayout.setBackgroundColor(
            SkinResourcesUtils.getSkinColor(R.color.reds_Bg0)
        )
    }

    /**
     * Dismisses list popups first; closeInput runs only when the bar's root is visible, so a
     * hidden bar is left untouched.
     */
    fun resetInputState() {
        listElement.dismissPopups()
        if (inputBarElement.isRootVisible()) {
            inputBarElement.closeInput()
        }
    }

    override fun inflateBinding(
        context: Context,
        group: ViewGroup?,
    ): NordaDorSubscriptionPageBinding =
        NordaDorSubscriptionPageBinding.inflate(LayoutInflater.from(context), group, false)

    /**
     * Starts the page data as an already-successful empty string instead of a loading state.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<String>> =
        MutableStateFlow(DataState.Success(""))

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner

    override fun getContext(): Context = context

    override fun viewModelClass(): KClass<out IViewModel<String, NordaDorSubscriptionPageEvent>> =
        NordaDorSubscriptionPageViewModel::class

    override fun bindViewBinding(viewBinding: NordaDorSubscriptionPageBinding) {
        setupBackground(viewBinding)

        viewBinding.pageLayout.addView(
            listElement.view(context, viewBinding.pageLayout),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )

        // Added after the list, so it is drawn over it, because a ViewGroup draws its children in
        // insertion order by default; both views fill the parent.
        viewBinding.pageLayout.addView(
            inputBarElement.view(context, viewBinding.pageLayout),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )

        // Forward list refresh events to the page event.
        coroutineScope.launch {
            listElement.event.refreshEvents.collect {
                event.submitFlow.emit(Unit)
            }
        }

        coroutineScope.launch {
            // On each reload, reapplies the background and then refreshes both elements.
            event.reloadFlow.collect {
                setupBackground(viewBinding)
                listElement.refreshViews()
                inputBarElement.refreshState()
            }
        }

        // Open the input bar in NEW mode
        coroutineScope.launch {
            listElement.event.retryEvents.collect {
                // NEW mode takes no subscription id or description, so both arguments are null.
                inputBarElement.showWithEntry(DotsSubscriptionEntry.NEW, null, null)
            }
        }

        // Open the input bar in EDIT mode for the clicked item
        coroutineScope.launch {
            // Passes the clicked item's subscription id and description to the input bar.
            listElement.event.itemClicks.collect { item: SubscriptionItemBean ->
                inputBarElement.showWithEntry(
                    DotsSubscriptionEntry.EDIT,
                    item.subscriptionId,
                    item.description,
                )
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        addChild(listElement) { it }
        addChild(inputBarElement) { it }
    }
}
