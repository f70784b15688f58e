package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dot_agent_page.DotsPageSupervisor

/**
 * Resolves the optional [DotsPageSupervisor] dependency of the given view model.
 */
internal class DotsPageSupervisorLookup(
    private val viewModel: IViewModel<*, *>,
    private val name: String?,
) : () -> DotsPageSupervisor? {

    override fun invoke(): DotsPageSupervisor? {
        // Returns null when no supervisor is provided under this name; callers must handle that.
        return viewModel.dependencyProvider.getOrNull(DotsPageSupervisor::class, name)
    }
}
