/*
 * Suspends while collecting the current chat's skill-mode state flow and hands each state to a
 * SkillModeStateCollector bound to this activity and container.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.skill.view.SkillModeContainer

internal suspend fun MainActivity2.collectSkillModeStateInChatScope(
    skillModeContainer: SkillModeContainer
) {
    // 只收集状态
    currentChatViewModel.skillModeController.stateFlow.collect(
        SkillModeStateCollector(
            activity = this,
            container = skillModeContainer
        )
    )
}
