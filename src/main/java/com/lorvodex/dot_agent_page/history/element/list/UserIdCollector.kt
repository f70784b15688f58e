/*
 * Creates the history data loader when the first user id arrives, then starts the view model's
 * pipeline. Once a loader exists, later ids are ignored, so the loader stays bound to the first id
 * received. Afterwards it connects the loader collectors, sets up the flow triggers and refreshes,
 * in that order.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

class UserIdCollector(
    private val viewModel: NordaDorHistoryListViewModel,
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        onUserIdReady(value)
    }

    suspend fun onUserIdReady(willSolveIdentityID: String?) {
        val proxy = PatchProxy.proxy2Para(
            willSolveIdentityID,
            null,
            this,
            UserIdCollector::class.java,
            76697
        )
        if (proxy.isSupported) {
            return
        }
        if (viewModel.hasDataLoader()) {
            return
        }
        viewModel.dataLoader = NordaDorHistoryDataLoader(
            pageSize = 20,
            userId = willSolveIdentityID ?: ""
        )
        log.debugWithTag(
            "DotsHistoryDebug",
            "[ViewModel] dataLoader init, userId='${willSolveIdentityID}'"
        )
        viewModel.runConnectLoaderCollectors()
        viewModel.runSetupFlowTriggers()
        viewModel.runRefreshHistory()
    }
}
