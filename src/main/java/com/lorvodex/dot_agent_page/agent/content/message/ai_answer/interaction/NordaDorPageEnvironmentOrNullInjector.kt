/*
 * Supplies an optional NordaDorPageEnvironment as a no-argument function; each invoke queries the
 * view model's dependency provider with the stored qualifier.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.robust.PatchProxy

internal class NordaDorPageEnvironmentOrNullInjector(
    private val viewModel: IViewModel<*, *>,
    private val qualifier: String
) : Function0<NordaDorPageEnvironment?> {
    override fun invoke(): NordaDorPageEnvironment? = PatchProxy.proxy0Para(
            this, NordaDorPageEnvironmentOrNullInjector::class.java, 77868
        ).let { result ->
        if (result.isSupported) {
            // A supported PatchProxy result is cast to the nullable type, so a null result is
            // returned unchanged.
            result.result as NordaDorPageEnvironment?
        } else {
            this.viewModel.dependencyProvider.getOrNull<NordaDorPageEnvironment>(NordaDorPageEnvironment::class, this.qualifier)
        }
    }
}
