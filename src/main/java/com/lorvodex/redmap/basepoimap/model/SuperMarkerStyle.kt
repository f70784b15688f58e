/*
 * Describes a marker style by a type code plus optional text, image, icon and address fields.
 * equals, hashCode and toString are written by hand over all eight constructor properties, which
 * gives value semantics while the class stays open for subclassing.
 */
package com.lorvodex.redmap.basepoimap.model

open class SuperMarkerStyle(
    val type: Int,
    val desc: String? = "",
    val title: String? = "",
    val subTitle: String? = "",
    val mainImage: String? = null,
    val decorativeImage: String? = null,
    val userIcon: String? = null,
    val address: AddressInfo? = null
) : IMarkerStyle {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check lets a subclass instance equal a base instance with the same eight fields,
        // and subclass fields play no part unless the subclass overrides this.
        if (other !is SuperMarkerStyle) return false

        if (type != other.type) return false
        if (desc != other.desc) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (mainImage != other.mainImage) return false
        if (decorativeImage != other.decorativeImage) return false
        if (userIcon != other.userIcon) return false
        // This relies on AddressInfo's own equals, so address equality is only as deep as that
        // class defines it.
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses a 31-multiplier fold over the same fields equals compares, where a null adds 0. For
        // example, type 1 with a null desc gives 31 after the next step, and large totals wrap on
        // Int overflow.
        var result = type
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (mainImage?.hashCode() ?: 0)
        result = 31 * result + (decorativeImage?.hashCode() ?: 0)
        result = 31 * result + (userIcon?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, including nulls, and address appears through its own toString.
     */
    override fun toString(): String {
        return "SuperMarkerStyle(type=$type, desc=$desc, title=$title, subTitle=$subTitle, mainImage=$mainImage, decorativeImage=$decorativeImage, userIcon=$userIcon, address=$address)"
    }
}
