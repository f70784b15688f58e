package com.lorvodex.engine.memory

/**
 * Single-threaded-mode provider answering false for every alias, null included.
 */
internal object V8SettingHelperSetSingleThreadedMode : (String?) -> Boolean {
    override fun invoke(p1: String?): Boolean {
        return false
    }
}
