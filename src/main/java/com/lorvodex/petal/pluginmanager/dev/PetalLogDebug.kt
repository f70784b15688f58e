package com.lorvodex.petal.pluginmanager.dev

/**
 * One log entry; level selects the tag colour in PetalLogAdapter and error may be null.
 */
data class PetalLogDebug(val level:Int, val tag:String, val msg: String, val error: Throwable?)
