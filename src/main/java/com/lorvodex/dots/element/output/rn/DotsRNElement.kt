/*
 * Describes an output element that names a module, with its params and size, plus two runtime-only
 * attachments. Both overrides first consult PatchProxy and return its result when it reports
 * support; otherwise they use the built-in logic.
 */
package com.lorvodex.dots.element.output.rn

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlinx.coroutines.flow.StateFlow

class DotsRNElement(
    var id: String = "",
    var moduleName: String = "",
    var params: Map<String, String> = mutableMapOf<String, String>(),
    var aspectRatio: Float = 0.0f,
    var height: Int = 0,
) : DotsElement() {

    override fun isSameContent(other: ChatAgentElement): Boolean {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(other, this, DotsRNElement::class.java, 74551)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        // Content matches only when id, moduleName, height and params are all equal, with the maps
        // compared entry by entry; aspectRatio and the transient fields are not compared.
        return other is DotsRNElement && this.id == other.id && this.moduleName == other.moduleName && this.height == other.height && this.params == other.params
    }

    override fun name(): String {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(this, DotsRNElement::class.java, 74549)
        return if (patchResult.isSupported) patchResult.result as String else moduleName
    }

    /**
     * Transient fields are skipped by serializers that honor the JVM modifier.
     */
    @Transient var imageForShareElement: DotsRNImageForShareElement? = null

    @Transient var mapStreamState: StateFlow<DotsMapCardStreamState>? = null
}
