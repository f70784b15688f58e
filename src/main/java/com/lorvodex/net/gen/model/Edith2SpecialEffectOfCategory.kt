/*
 * Holds the optional array of special-effect categories carried under the
 * special_effect_of_category key. copy, equals, hashCode and toString all work on the array's
 * contents rather than its identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * An array property would be compared by reference under default equality, so the overrides below
 * compare by contents instead.
 */
@JsonClass(generateAdapter = true)
public class Edith2SpecialEffectOfCategory(
    @Json(name = "special_effect_of_category")
    public val specialEffectOfCategory: Array<Edith2SpecialEffectCategory>? = null,
) : IEdith2SpecialEffectOfCategory {
    /**
     * The copy shares the same array instance, so it stays equal to the original under the
     * content comparison in equals.
     */
    public fun copy(
        @Json(name = "special_effect_of_category")
        specialEffectOfCategory: Array<Edith2SpecialEffectCategory>? = this.specialEffectOfCategory,
    ): Edith2SpecialEffectOfCategory {
        // When the proxy reports isSupported, its result is returned in place of a new instance.
        val patchProxyResult = PatchProxy.proxy1Para(specialEffectOfCategory, this, Edith2SpecialEffectOfCategory::class.java, 41325)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2SpecialEffectOfCategory
        }
        return Edith2SpecialEffectOfCategory(specialEffectOfCategory)
    }

    override fun equals(other: Any?): Boolean {
        // The proxy is consulted before the identity check, so a supported result decides even
        // when this === other.
        val patchProxyResult = PatchProxy.proxy1Para(other, this, Edith2SpecialEffectOfCategory::class.java, 41329)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is Edith2SpecialEffectOfCategory) return false

        // Arrays are compared by content here, as hashCode and toString use their contents
        return specialEffectOfCategory.contentEquals(other.specialEffectOfCategory)
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, and two non-null arrays with equal contents give equal hashes,
        // matching contentEquals in equals.
        return specialEffectOfCategory?.contentHashCode() ?: 0
    }

    override fun toString(): String {
        // contentToString prints null for a null array and each element's toString otherwise.
        return "Edith2SpecialEffectOfCategory(specialEffectOfCategory=${specialEffectOfCategory.contentToString()})"
    }
}
