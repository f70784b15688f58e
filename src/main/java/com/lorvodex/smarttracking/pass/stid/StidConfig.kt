/*
 * Holds the stid function settings and two sets of point configs.
 */
package com.lorvodex.smarttracking.pass.stid

import com.lorvodex.smarttracking.pass.PointItemConfig

class StidConfig {

    var funcConfig = StidFuncConfig()

    var pointItems = mutableSetOf<PointItemConfig>()

    var otherPointItems = mutableSetOf<PointItemConfig>()

}
