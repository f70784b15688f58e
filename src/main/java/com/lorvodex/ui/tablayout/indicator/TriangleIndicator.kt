/*
 * Adds a triangle direction to the shared indicator settings, POSITIVE by default; the setter only
 * stores the value.
 */
package com.lorvodex.ui.tablayout.indicator

class TriangleIndicator : BaseIndicator() {

    var path = Path.POSITIVE
        set(value) {
            field = value
        }

    /**
     * 三角路径
     */
    enum class Path {
        /**
         * Positive triangle
         */
        POSITIVE,

        /**
         * Negative triangle
         */
        NEGATIVE
    }
}
