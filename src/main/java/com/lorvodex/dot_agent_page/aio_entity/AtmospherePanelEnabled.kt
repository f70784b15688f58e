/*
 * Exposes, as a no-argument function, whether the atmosphere panel is on; the config center flag
 * is read only when the AB test flag is already true.
 */
package com.lorvodex.dot_agent_page.aio_entity

import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.robust.PatchProxy

/** 氛围面板功能是否开启：AB 实验与配置中心两者都开启时才启用 */
object AtmospherePanelEnabled : () -> Boolean {

    override fun invoke(): Boolean {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            AtmospherePanelEnabled::class.java,
            83138
        )
        // A handled PatchProxy result is returned instead of the computed flags.
        return if (patchProxy.isSupported) {
            patchProxy.result as Boolean
        } else {
            DotsAbTestCenter.isAtmospherePanelEnabled() && RebekaDotsConfigCenter.isDotsVoiceAtmosphereEnabled()

        }
    }
}
