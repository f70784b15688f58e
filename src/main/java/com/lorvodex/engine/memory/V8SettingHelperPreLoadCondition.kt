package com.lorvodex.engine.memory

/**
 * Default preload condition provider that always answers false.
 */
internal object V8SettingHelperPreLoadCondition : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }

}
