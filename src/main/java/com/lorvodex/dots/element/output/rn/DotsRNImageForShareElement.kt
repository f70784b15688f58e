/*
 * Pairs a module name with an image string as an element that DotsRNElement can hold for sharing.
 * Both overrides defer to PatchProxy when it reports support; otherwise two elements match only
 * when moduleName and image are equal, and name() returns moduleName.
 */
package com.lorvodex.dots.element.output.rn

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DotsRNImageForShareElement (val moduleName: String, val image: String) : DotsElement(){


    override fun isSameContent(other: ChatAgentElement): Boolean {
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(other, this, DotsRNImageForShareElement::class.java, 74567)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        return other is DotsRNImageForShareElement && this.moduleName == other.moduleName && this.image == other.image
    }


    override fun name(): String {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(this, DotsRNImageForShareElement::class.java, 74566)
        return if (patchResult.isSupported) patchResult.result as String else moduleName
    }

}
