package com.lorvodex.dots.element.output.engagebar

/**
 * Allowed engage bar functions (param: engageBarFunctions).
 * Use lowercase string IDs.
 */
object DotsEngageBarFunctions {
    /**
     * isFunctionAllowed compares IDs exactly, so entries in engageBarFunctions must use these
     * lowercase values.
     */
    const val COPY: String = "copy"
    const val COLLECT: String = "collect"
    const val SHARE: String = "share"
    const val DISLIKE: String = "dislike"
    const val REGENERATE: String = "regenerate"
}
