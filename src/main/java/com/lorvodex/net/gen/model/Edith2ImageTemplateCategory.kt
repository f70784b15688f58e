/*
 * Model for a template category with nullable id, name and weight, read from JSON keys of the same
 * names and compared field by field.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ImageTemplateCategory(

    @Json(name = "id")
    public override var id: BigDecimal? = null,
    @Json(name = "name")
    public override var name: String? = null,
    @Json(name = "weight")
    public override var weight: BigDecimal? = null

) : IEdith2ImageTemplateCategory {

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(
                other,
                this@Edith2ImageTemplateCategory,
                Edith2ImageTemplateCategory::class.java,
                39155
            )
        // BigDecimal equality counts scale, so an id of 1.0 and one of 1.00 make two categories
        // unequal.
        return if (result.isSupported) {
            result.result as Boolean
        } else if (this === other) true else if (other !is Edith2ImageTemplateCategory) false else if (this.id != other.id) false else if (this.name != other.name) false else if (this.weight != other.weight) false else true
    }

    override fun hashCode(): Int {
        // Combines the fields as (h(id)·31 + h(name))·31 + h(weight), with null counting as 0, so
        // an all-null category hashes to 0.
        var i = id?.hashCode() ?: 0
        i = 31 * i + (name?.hashCode() ?: 0)
        i = 31 * i + (weight?.hashCode() ?: 0)
        return i
    }

    override fun toString(): String {
        return "Edith2ImageTemplateCategory(id=$id, name=$name, weight=$weight)"
    }
}
