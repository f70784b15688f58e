/*
 * Holds one flag, read once from DslExpUtils.useCacheLogOpt() when the object is first used and
 * fixed after that.
 */
package com.lorvodex.android.xycanvas.dslswitch

object DslSwitchCache {

    val useCacheLogOpt: Boolean = DslExpUtils.useCacheLogOpt()

}
