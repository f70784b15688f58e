/*
 * Holds replaceable per-alias engine setting providers; the defaults answer false or a default
 * CreateIsolateConfig, and getCreateIsolateConfig just calls its provider.
 */
package com.lorvodex.engine.memory

object V8SettingHelper {
    var singleThreadedModeProvider: (String?) -> Boolean = V8SettingHelperSingleThreadedMode

    var createIsolateConfigProvider: (String?) -> CreateIsolateConfig = V8SettingHelperCreateIsolateConfig

    fun getCreateIsolateConfig(globalAlias: String?): CreateIsolateConfig {
        return createIsolateConfigProvider.invoke(globalAlias)
    }

    var preLoadConditionProvider: () -> Boolean = V8SettingHelperPreLoadCondition
}
