package com.lorvodex.dot_agent_page.history.element.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.collectError
import com.lorvodex.base.terpsi.data.collectSuccess
import com.lorvodex.dot_agent_page.history.element.list.item.NordaDorHistoryItemClickInfo
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class NordaDorHistoryListElement :
    LifecycleElement<NordaDorHistoryListEvent, NordaDorHistoryListSideEffect, Unit, Unit>() {

    private lateinit var rvHistoryList: RecyclerView

    // Item clicks are forwarded to the event's click flow.
    private val adapter by lazy {
        NordaDorHistoryListAdapter { clickInfo: NordaDorHistoryItemClickInfo ->
            coroutineScope.launch {
                event.itemClickFlow.emit(clickInfo)
            }
        }
    }

    override fun onInit() {
        super.onInit()

        val layoutManager =
            LinearLayoutManager(element.activity, RecyclerView.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_history)
        rvHistoryList = recyclerView
        recyclerView.layoutManager = layoutManager

        val decorationFactory = NordaDorHistoryItemDecoration()
        recyclerView.addItemDecoration(decorationFactory.create())

        recyclerView.adapter = adapter

        // Runs only after rvHistoryList is assigned and the adapter set, because every collector
        // touches the list.
        collectDataState()
        collectDeleteAnimation()
    }

    private fun collectDataState() {
        // collect suspends while the flow is active, so each state gets its own coroutine rather
        // than sharing one.
        coroutineScope.launch {
            event.apiStateFlow
                .filter { it is DataState.Loading }
                .map { it as DataState.Loading }
                .collect {
                    rvHistoryList.hide()
                }
        }
        coroutineScope.launch {
            event.apiStateFlow.collectError {
                rvHistoryList.hide()
            }
        }
        coroutineScope.launch {
            event.apiStateFlow.collectSuccess { list ->
                rvHistoryList.show()

                // A null success payload is shown as an empty list.
                adapter.updateData(list ?: emptyList(), event.isEmptyStateVisible)
                // Jump back to the top only when long press is enabled.
                if (event.isLongPressEnabled) {
                    rvHistoryList.scrollToPosition(0)
                }
            }
        }
    }

    private fun collectDeleteAnimation() {
        coroutineScope.launch {
            event.deleteStateFlow.collect {
                playDeleteAnimation(it)
            }
        }
    }

    private fun playDeleteAnimation(deletedIds: List<String>) {
        adapter.deleteByIds(deletedIds)

        // Deleting the last item hides the list and notifies the event once the list is empty.
        if (adapter.itemCount == 0) {
            rvHistoryList.hide()

            event.onDeleteTransformedAction(Unit)
        }
    }
}
