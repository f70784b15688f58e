/*
 * Names four map quadrants, each with a fixed integer code.
 */
package com.lorvodex.redmap.basepoimap.model

enum class NearestRegion(val value: Int = 0) {
    /**
     * Codes run 1 to 4, with left before right and top before bottom.
     */
    LEFT_TOP(1), RIGHT_TOP(2), LEFT_BOTTOM(3), RIGHT_BOTTOM(4)
}
