/*
 * Bundles the URT and STID configuration objects, each starting from its default constructor.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.pass.stid.StidConfig
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtConfig

class UbtInitConfig {
    var urtConfig = UrtConfig()
    var stidConfig = StidConfig()
}
