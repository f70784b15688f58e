/*
 * Maps numeric sport codes to sport kinds: 1 is running, 2 is cycling.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport

typealias SportTypeV = Int

enum class SportType(val value: SportTypeV) {
    RUNNING(1),
    CYCLING(2),
}
