/*
 * Reports whether input behavior memory is enabled: the AB test flag and the voice behavior memory
 * config must both be true, and each call logs the result.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter

/**
 * InputBehaviorMemoryLambda。
 * 作用：判断是否启用输入行为记忆，需实验与配置同时开启。
 */
internal object InputBehaviorMemoryLambda : () -> Boolean {
    override fun invoke(): Boolean {
        // && short-circuits, so the config is read only when the experiment flag is true.
        val enabled =
            DotsAbTestCenter.isInputBehaviorMemoryEnabled() &&
            RebekaDotsConfigCenter.isDotsVoiceBehaviorMemoryEnabled()
        log.d("NordaDorInputBarElement", "enableInputBehaviorMemory=$enabled")
        return enabled
    }
}
