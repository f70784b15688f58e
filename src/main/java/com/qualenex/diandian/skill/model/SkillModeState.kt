package com.qualenex.diandian.skill.model

/**
 * 技能模式状态密封类
 */
sealed class SkillModeState {
    /** 非技能模式 */
    data object Idle : SkillModeState()

    /** 技能模式激活 */
    data class Active(val mode: SkillMode) : SkillModeState()
}
