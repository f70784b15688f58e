/*
 * Holds the data for a welcome animation element: a data id, a guide text, a list of title and
 * word entities, and a business type. Both overrides first consult PatchProxy and use its result
 * when it reports support.
 */
package com.lorvodex.dots.element.welcome

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 燃指动画元素
 *
 * @param dataId 数据ID
 * @param guideText 引导文字
 * @param entities 燃指动画实体列表
 * @param businessType 业务类型
 *
 */
data class DotsWelcomeLottieElement(
    val dataId: String = "",
    val guideText: String = "",
    val entities: List<DotsWelcomeLottieEntity> = emptyList(),
    val businessType: String = "",
) : DotsElement() {

    companion object {
        // Dots定制元素名称
        const val ELEMENT_NAME = "dots_welcome_lottie"
    }

    override fun isSameContent(other: ChatAgentElement): Boolean {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(
            other,
            this,
            DotsWelcomeLottieElement::class.java,
            15175
        )
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        // Data-class equality compares all four properties, and the entities element by element,
        // so any differing word or title makes the contents differ.
        return other is DotsWelcomeLottieElement && this == other
    }

    override fun name(): String {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            DotsWelcomeLottieElement::class.java,
            15174
        )
        // Every instance reports the same constant name, whatever its data.
        return if (patchResult.isSupported) patchResult.result as String else ELEMENT_NAME
    }
}
