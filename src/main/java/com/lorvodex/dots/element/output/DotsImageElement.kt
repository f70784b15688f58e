/*
 * Models a list of images in a streamed Dots reply and decides how successive updates combine. A
 * type 1 element accepts a following element of type 2 or 3 that has the same non-empty id.
 * mergeWith then takes the new image list for type 2, keeps the current list for type 3, and
 * copies the newcomer's finalized flag. Content comparison adds that flag to data-class equality.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog

data class DotsImageElement(
    val imageInfo: List<DotsImageInfo>,
    val id: String = "",
    val type: Int = 0
) : DotsElement() {

    companion object {
        private const val TAG = "DotsImageElement"
    }

    override val supportStreaming: Boolean = true

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var leadingMargin: Int = 0

    override fun name(): String {
        val proxy: PatchProxyResult = PatchProxy.proxy0Para(this, DotsImageElement::class.java, 74253)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "image_list"
    }

    override fun canMergeWith(element: ChatAgentElement): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(element, this, DotsImageElement::class.java, 74254)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (element !is DotsImageElement) return false
        // Example: this is type 1 with id "a"; a type 2 with id "a" merges, while a type 1, or an
        // empty id on either side, does not.
        val canMerge: Boolean = (this.type == 1 && this.id.isNotEmpty() &&
                this.id == element.id && (element.type == 2 || element.type == 3))
        return canMerge
    }

    override fun mergeWith(element: ChatAgentElement): ChatAgentElement {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(element, this, DotsImageElement::class.java, 74255)
        if (proxy.isSupported) {
            return proxy.result as ChatAgentElement
        }

        // Relies on canMergeWith having accepted the element, since any other element type throws
        // ClassCastException here.
        element as DotsImageElement
        val effectiveNewElement: DotsImageElement = when (element.type) {
            2 -> DotsImageElement(element.imageInfo, element.id, 2)
            // Type 3 keeps this element's image list and only changes the type to 3.
            3 -> DotsImageElement(this.imageInfo, this.id, 3)
            else -> element
        }
        XHSLog.infoAppLog(
            TAG,
            "mergeWith id=${this.id}, draftImageInfoCount=${this.imageInfo.size}, newType=${element.type}, newImageInfoCount=${element.imageInfo.size}, mergedType=${effectiveNewElement.type}, mergedImageInfoCount=${effectiveNewElement.imageInfo.size}, isFinalized=${element.isFinalized}"
        )
        effectiveNewElement.isFinalized = element.isFinalized
        return effectiveNewElement
    }

    override fun isSameContent(element: ChatAgentElement): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(element, this, DotsImageElement::class.java, 74256)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // isFinalized is not a constructor property, so the data-class == alone ignores it.
        if (element is DotsImageElement) {
            // 内容是否相同还需要看finalize状态。
            return this == element && this.isFinalized == element.isFinalized
        } else {
            return false
        }
    }

}
