package com.lorvodex.xhstheme.view.sizetoken

/**
 * Four font-size steps whose value indexes the display token arrays; fromValue returns null for
 * any unmatched Int.
 */
enum class SizeGear(val value: Int, val description: String) {
    DEFAULT(0, "默认"),
    XL(1, "大"), //large
    XXL(2, "超大"),//xlarge
    XXXL(3, "特大");//xxlarge

    companion object {
        fun fromValue(value: Int): SizeGear? {
            return entries.find { gear -> gear.value == value }
        }
    }
}
