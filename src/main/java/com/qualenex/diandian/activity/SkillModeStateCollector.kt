/*
 * Reacts to each emitted skill-mode state. When active it attaches the container's image list to
 * the input, and when idle it detaches it. Every state is then rendered, and the skill card is
 * refreshed.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.skill.model.SkillModeState
import com.qualenex.diandian.skill.view.SkillModeContainer
import kotlinx.coroutines.flow.FlowCollector

internal class SkillModeStateCollector(
    private val activity: MainActivity2,
    private val container: SkillModeContainer
) : FlowCollector<SkillModeState> {
    override suspend fun emit(value: SkillModeState) {
        when (value) {
            is SkillModeState.Active -> {

                // 把图片列表绑定给输入组件
                activity.bottomInputElement
                    .attachRecyclerView(container.imageRecyclerView)
            }

            SkillModeState.Idle -> {
                activity.bottomInputElement.attachRecyclerView(null)
            }

            else -> {}
        }

        // This runs for every state, including the ones the when leaves unhandled.
        container.renderState(value)
        activity.bottomInputElement.refreshSkillCard()
    }
}
