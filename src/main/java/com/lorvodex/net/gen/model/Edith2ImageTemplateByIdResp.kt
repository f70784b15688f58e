/*
 * Holds the single nullable image_template_item_dto field of a response, with equality, hashing
 * and toString all based on that field.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class Edith2ImageTemplateByIdResp (

    @Json(name = "image_template_item_dto")
    public override var imageTemplateItemDto: Edith2ImageTemplateInfo? = null

    ) : IEdith2ImageTemplateByIdResp {

    /**
     * A supported PatchProxy result decides equality outright; otherwise two instances are equal
     * when their imageTemplateItemDto values are equal, both null included.
     */
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(
                other,
                this@Edith2ImageTemplateByIdResp,
                Edith2ImageTemplateByIdResp::class.java,
                39075
            )
        return if (result.isSupported) {
            result.result as Boolean
        } else if (this === other) true else if (other !is Edith2ImageTemplateByIdResp) false else if (this.imageTemplateItemDto != other.imageTemplateItemDto) false else true
    }

    override fun hashCode(): Int {
        // Null hashes to 0, which matches equals treating two null fields as equal.
        return imageTemplateItemDto?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Edith2ImageTemplateByIdResp(imageTemplateItemDto=$imageTemplateItemDto)"
    }
}
