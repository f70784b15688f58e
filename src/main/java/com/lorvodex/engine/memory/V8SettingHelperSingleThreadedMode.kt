package com.lorvodex.engine.memory

/**
 * Default single-threaded-mode provider for V8SettingHelper; false for any alias.
 */
internal object V8SettingHelperSingleThreadedMode : (String?) -> Boolean {
    override fun invoke(p1: String?): Boolean {
        return false
    }
}
