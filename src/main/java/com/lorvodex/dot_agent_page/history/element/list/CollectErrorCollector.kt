/*
 * Decides how a failure raised while collecting the history list flow is shown. During a refresh
 * it emits DataState.Error into the view model's history state so the page can show an error.
 * During later loads it shows a no-network toast and logs the exception instead. In both cases it
 * then hides the delete bubble.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.flow.FlowCollector

class CollectErrorCollector(
    private val viewModel: NordaDorHistoryListViewModel,
) : FlowCollector<Throwable> {

    override suspend fun emit(value: Throwable) {
        handleCollectError(value)
    }

    suspend fun handleCollectError(e: Throwable) {
        val proxy = PatchProxy.proxy2Para(
            e,
            null,
            this,
            CollectErrorCollector::class.java,
            76522
        )
        if (proxy.isSupported) {
            return
        }
        // A missing loader throws the same exception a lateinit read would, so this collector must
        // only run after UserIdCollector has created the loader.
        val dataLoader = viewModel.dataLoader
            ?: throw UninitializedPropertyAccessException("lateinit property dataLoader has not been initialized")
        log.errorWithTag(
            "DotsHistoryDebug",
            "[collectError] isRefresh=${dataLoader.refresh}, err=${e::class.simpleName} — $e"
        )
        if (dataLoader.refresh) {
            viewModel.mutableHistoryState.emit(DataState.Error(e))
        } else {
            XHSToast.i(XYUtilsCenter.d().getString(R.string.Asknow_no_network_1))
            log.logException(e)
        }
        viewModel.event.setDeleteBubbleShown(false)
    }
}
