/*
 * Lists how a spec is shown and maps each case to and from its typeName string; BigImg and Small
 * form the image pair that toggles.
 */
package com.qualenex.diandian.settlement

enum class SpecShowType(val value: Int, val typeName: String) {
    None(0, ""),
    Default(1, "none"),
    BigImg(2, "big"),
    Small(3, "small")
    ;

    fun isImgModel(): Boolean {
        return this == BigImg || this == Small
    }

    fun switchToAnotherImgModel(): SpecShowType {
        return if (this == BigImg) Small else BigImg
    }

    companion object {
        /**
         * Returns the first match in declaration order; a null or unknown name gives Default.
         */
        fun fromTypeName(type: String?): SpecShowType {
            for (it in SpecShowType.values()) {
                if (it.typeName == type) {
                    return it
                }
            }
            return Default
        }
    }
}
