/*
 * Models a generated-image chat element. Gson maps its constructor properties to snake_case keys,
 * and Gson skips loading and playCompletionAnimation because they are transient fields. It follows
 * the loadable-element contract: loading drives supportStreaming, and content comparison combines
 * data-class equality with the inherited isFinalized result.
 */
package com.lorvodex.dots.element.output

import com.google.gson.annotations.SerializedName
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.DotsLoadableElement
import com.lorvodex.dots.element.output.loading.DotsImageLoadingData
import com.lorvodex.dots.entities.common.DotsImageInfo

/**
 * @property aspectRatio image aspect ratio
 * @property scene scene info
 */
data class DotsGeneratedImageElement(
    @SerializedName("image_list")
    val imageInfo: List<DotsImageInfo> = emptyList(),
    @SerializedName("id")
    val id: String = "",
    @Transient
    override val loading: Boolean = false,
    @SerializedName("loading_id")
    override var loadingId: String = "",
    @SerializedName("loading_data")
    override val loadingData: DotsImageLoadingData? = null,
    @SerializedName("aspect_ratio")
    val aspectRatio: Double = 1.0,
    @SerializedName("scene")
    val scene: String = ""
) : DotsElement(), DotsLoadableElement {

    /**
     * Streaming support is the inverse of loading: an element built with loading = true reports
     * false here, and one built with the default false reports true.
     */
    override val supportStreaming: Boolean
        get() = !loading

    /**
     * Declared in the body, so equals, hashCode and copy ignore it. A copy starts at false, and
     * two elements that differ only here still count as the same content.
     */
    @Transient
    var playCompletionAnimation: Boolean = false

    override val type: String
        get() = TYPE_IMAGE

    override fun isSameContent(other: ChatAgentElement): Boolean {
        return if (other is DotsGeneratedImageElement) {
            // Data-class equality covers only the constructor properties. isFinalized must also
            // match, so a finalized element never counts as the same as an unfinalized one.
            this == other && this.isFinalized == other.isFinalized
        } else {
            false
        }
    }

    override fun name(): String {
        return "generated_image"
    }

    companion object {
        const val TYPE_IMAGE = "image"
        const val IMAGE_SOURCE_FASHION_GENERATED = "fashion_generated"

        const val STATE_LOADING = 0
        const val STATE_COMPLETED = 1
        const val STATE_INTERRUPTED = 2
        const val STATE_FAILED = 3
    }

}
