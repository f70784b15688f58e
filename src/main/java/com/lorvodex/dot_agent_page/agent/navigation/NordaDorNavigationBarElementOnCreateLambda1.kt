/*
 * Ignores the incoming data-state flow and returns the Flow<DataState<Unit>> captured at
 * construction, so every call yields that same instance. The exception is when PatchProxy reports
 * the call as supported; its result is then cast and returned instead.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.coroutines.flow.Flow

class NordaDorNavigationBarElementOnCreateLambda1(
    private val sourceFlow: Flow<DataState<Unit>>
) : (Flow<DataState<*>>) -> Flow<DataState<Unit>> {
    override fun invoke(flow: Flow<DataState<*>>): Flow<DataState<Unit>> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(flow, this, NordaDorNavigationBarElementOnCreateLambda1::class.java, 81712)
        if (result.isSupported) {
            return result.result as Flow<DataState<Unit>>
        }
        return sourceFlow
    }
}
