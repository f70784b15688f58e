/*
 * Mutable counters describing a component tree, each starting at zero.
 */
package com.lorvodex.android.xycanvas.monitor

class ComponentTreeStatistic {

    var allCompCount: Int = 0
    var leafCompCount: Int = 0
    var compTreeDepth: Int = 0
    var parseExprCount: Int = 0

}
