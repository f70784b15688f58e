/*
 * Supplies an optional NordaDorHostScene as a no-argument function, looking it up through the view
 * model's dependency provider under the stored qualifier on every invoke.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.robust.PatchProxy

internal class NordaDorHostSceneOrNullInjector(
    private val viewModel: IViewModel<*, *>,
    private val qualifier: String
) : Function0<NordaDorHostScene?> {
    override fun invoke(): NordaDorHostScene? = PatchProxy.proxy0Para(
            this, NordaDorHostSceneOrNullInjector::class.java, 77737
        ).let { result ->
        if (result.isSupported) {
            result.result as NordaDorHostScene?
        } else {
            // getOrNull lets this return null, where ChatAgentContextInjector uses get.
            this.viewModel.dependencyProvider.getOrNull<NordaDorHostScene>(NordaDorHostScene::class, this.qualifier)
        }
    }
}
