/*
 * Models a try-on outfit image element that can also carry a score. Gson maps its constructor
 * properties to snake_case keys and skips loading as a transient field. It follows the same
 * loadable-element contract as the generated-image element, and content comparison pairs
 * data-class equality with matching isFinalized results.
 */
package com.lorvodex.dots.element.output

import com.google.gson.annotations.SerializedName
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.DotsLoadableElement
import com.lorvodex.dots.element.output.loading.DotsTryonLoadingData
import com.lorvodex.dots.entities.common.DotsOutfitImageInfo
import com.lorvodex.dots.entities.common.DotsOutfitScore

data class DotsOutfitElement(
    @SerializedName("image")
    val imageInfo: DotsOutfitImageInfo = DotsOutfitImageInfo(),
    @SerializedName("id")
    val id: String = "",
    @SerializedName("score")
    val score: DotsOutfitScore? = null,
    @Transient
    override val loading: Boolean = false,
    @SerializedName("loading_id")
    override var loadingId: String = "",
    @SerializedName("loading_data")
    override val loadingData: DotsTryonLoadingData? = null,
    @SerializedName("need_score")
    val needScore: Boolean = false
) : DotsElement(), DotsLoadableElement {

    /**
     * Declared in the body, so equality, hashCode and copy ignore it, and a copy resets it to
     * false.
     */
    @Transient
    var playCompletionAnimation: Boolean = false

    /**
     * Returns the same text as TYPE_TRYON_IMAGE, but as a separate literal, so changing one does
     * not change the other.
     */
    override val type: String
        get() = "tryon_image"

    override fun isSameContent(other: ChatAgentElement): Boolean {
        return if (other is DotsOutfitElement) {
            // Both equality of the constructor properties and the same isFinalized result are
            // required.
            this == other && this.isFinalized == other.isFinalized
        } else {
            false
        }
    }

    override fun name(): String {
        return "outfit"
    }

    companion object {
        const val TYPE_TRYON_IMAGE = "tryon_image"
        const val STATE_LOADING = 0
        const val STATE_COMPLETED = 1
        const val STATE_INTERRUPTED = 2
        const val STATE_FAILED = 3
        /**
         * A fifth state code with no counterpart among the generated-image element's four states.
         */
        const val STATE_WAITING_FOR_SCORE = 4
    }
}
