/*
 * Switches a history list's loading, error and empty placeholder views so that at most one shows
 * at a time. One collector shows loading for each Loading state, another shows error for each
 * error emission, and showEmpty and hideAll are left to module callers. onViewCreated must run
 * before any show or hide method, because the views are lateinit.
 */
package com.lorvodex.dot_agent_page.history.element.empty

import android.view.View
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.error
import com.lorvodex.base.terpsi.element.IFindViewElement
import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class NordaDorHistoryStateElement : IFindViewElement<List<DotsHistoryItem>,
        NordaDorHistoryStateEvent,
        NordaDorHistoryStateViewModel>() {

    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var emptyView: View

    /**
     * When this is null, clicks on the error view do nothing. It is read at click time, so it can
     * be set before or after onViewCreated.
     */
    private var onRetryListener: (() -> Unit)? = null

    override fun viewModelClass(): KClass<NordaDorHistoryStateViewModel> {
        return NordaDorHistoryStateViewModel::class
    }

    override fun onViewCreated(view: View) {
        loadingView = view.findViewById(R.id.loading)
        errorView = view.findViewById(R.id.error)
        emptyView = view.findViewById(R.id.empty)

        // 监听重试按钮点击
        errorView.setOnClickListener {
            onRetryListener?.invoke()
        }

        // The two streams need separate launches because collect suspends, so a second collect in
        // one coroutine would never start.
        getCoroutineScope().launch {
            dataFlow.collect {
                // Any other state leaves the views as they are here.
                when (it) {
                    is DataState.Loading -> showLoading()
                    else -> Unit
                }
            }
        }

        getCoroutineScope().launch {
            dataFlow.error().collect { showError() }
        }
    }

    // 重试点击事件回调
    fun setOnRetryListener(listener: (() -> Unit)?) {
        this.onRetryListener = listener
    }

    private fun showLoading() {
        loadingView.show()
        errorView.hide()
        emptyView.hide()
    }

    private fun showError() {
        loadingView.hide()
        errorView.show()
        emptyView.hide()
    }

    internal fun showEmpty() {
        loadingView.hide()
        errorView.hide()
        emptyView.show()
    }

    internal fun hideAll() {
        loadingView.hide()
        errorView.hide()
        emptyView.hide()
    }
}
