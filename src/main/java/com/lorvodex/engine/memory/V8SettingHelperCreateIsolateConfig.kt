package com.lorvodex.engine.memory

/**
 * Default isolate config provider; ignores the alias and returns all defaults.
 */
internal object V8SettingHelperCreateIsolateConfig : (String?) -> CreateIsolateConfig {
    override fun invoke(p1: String?): CreateIsolateConfig {
        return CreateIsolateConfig()
    }

}
