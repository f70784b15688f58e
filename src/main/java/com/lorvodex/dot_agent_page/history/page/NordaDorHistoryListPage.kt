/*
 * Builds a history list page from two child elements: a navigation bar and a list, both fed from
 * the page's data flow, which holds only the user id. onCreate must run before bindViewBinding so
 * the children are registered and given their data sources. The navigation bar gets the state with
 * its payload replaced by Unit, and the list gets the state unchanged. bindViewBinding starts
 * three collectors: navigation clicks go to the page event's unitSignalFlow, list item clicks go
 * to the page's itemClickFlow, and page unitEventFlow signals go to the list's dismissFlow.
 */
package com.lorvodex.dot_agent_page.history.page

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.databinding.NordaDorHistoryListPageBinding
import com.qualenex.diandian.nordador.util.log
import com.qualenex.common.utils.StatusBarUtils
import com.lorvodex.android.redutils.setTopMargin
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewBindingPage
import com.lorvodex.dot_agent_page.history.element.list.NordaDorHistoryListElement
import com.lorvodex.dot_agent_page.history.element.list.NordaDorHistoryListEvent
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import com.lorvodex.dot_agent_page.history.page.nav.NordaDorHistoryListNavElement
import com.lorvodex.dot_agent_page.history.page.nav.NordaDorHistoryListNavEvent
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorHistoryListPage(
    val userId: String,
    private val storeOwner: ViewModelStoreOwner,
    private val hostContext: Context,
    private val trackHelperProvider: () -> IDotsTrackHelper
) :
    IViewBindingPage<String, NordaDorHistoryListPageEvent, NordaDorHistoryListPageViewModel, NordaDorHistoryListPageBinding>() {

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = storeOwner

    override fun getContext(): Context = hostContext

    private val navElement = NordaDorHistoryListNavElement()
    private val listElement = NordaDorHistoryListElement(trackHelperProvider)

    override fun onCreate() {
        super.onCreate()
        // 导航栏只关心数据状态，不关心具体数据
        val unitStateFlow = dataFlow.map { state ->
            when (state) {
                is DataState.Success -> DataState.Success(Unit)
                is DataState.Error -> state
                DataState.Loading -> DataState.Loading
                DataState.NotStarted -> DataState.NotStarted
            }
        }
        // The nav element's lambda ignores its input and returns the mapped flow, while the list
        // takes the page flow as is.
        addChild(navElement) { unitStateFlow }
        addChild(listElement) { it }
    }

    override fun bindViewBinding(binding: NordaDorHistoryListPageBinding) {
        binding.bindNavBar()
        // 监听导航栏事件
        coroutineScope.launch {
            (navElement.event as NordaDorHistoryListNavEvent).navClickFlow.collect {
                (event as NordaDorHistoryListPageEvent).unitSignalFlow.emit(Unit)
            }
        }

        listElement.view(getContext(), binding.root)

        // List clicks pass through dispatchItemClick, which can drop them, so not every click
        // reaches the page event.
        coroutineScope.launch {
            (listElement.event as NordaDorHistoryListEvent).itemClickFlow.collect { clickInfo ->
                dispatchItemClick(clickInfo)
            }
        }

        // 监听页面事件，转发给列表元素
        coroutineScope.launch {
            (event as NordaDorHistoryListPageEvent).unitEventFlow.collect {
                (listElement.event as NordaDorHistoryListEvent).dismissFlow.emit(Unit)
            }
        }
    }

    /**
     * Logs every click, then re-emits it on the page event's itemClickFlow only if the session id
     * is usable.
     */
    private suspend fun dispatchItemClick(clickInfo: NordaDorHistoryItemClickInfo) {
        log.d(
            "NordaDorHistoryListPage",
            "history item clicked: intentId=${clickInfo.intentId}, sessionId=${clickInfo.sessionId}, start=${clickInfo.startCreateAt}, end=${clickInfo.endCreateAt}"
        )
        // An empty or whitespace-only sessionId, such as "" or "  ", returns after the warning, so
        // no item click is emitted.
        if (clickInfo.sessionId.isBlank()) {
            log.w("NordaDorHistoryListPage", "history item clickInfo.sessionId is blank, skip navigation")
            return
        }
        (event as NordaDorHistoryListPageEvent).itemClickFlow.emit(clickInfo)
    }

    /**
     * Passing false keeps the inflated root detached from parent.
     */
    override fun inflateBinding(context: Context, parent: ViewGroup?) =
        NordaDorHistoryListPageBinding.inflate(LayoutInflater.from(context), parent, false)

    /**
     * The state flow starts at Success(userId), so collectors see a loaded state on their first
     * value.
     */
    override fun createDataFlow(): Flow<DataState<String>> = MutableStateFlow(DataState.Success(userId))

    override fun viewModelClass(): KClass<out IViewModel<String, NordaDorHistoryListPageEvent>> = NordaDorHistoryListPageViewModel::class

    private fun NordaDorHistoryListPageBinding.bindNavBar() {
        // The top margin equals the status bar height, which places the navigation bar just below
        // the status bar.
        navbarContainer.setTopMargin(StatusBarUtils.getStatusBarHeight(getContext()))
        navbarContainer.addView(navElement.view(getContext(), navbarContainer))
    }

    companion object
}
