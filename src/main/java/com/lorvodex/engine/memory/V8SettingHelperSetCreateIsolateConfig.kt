package com.lorvodex.engine.memory

/**
 * Gives every alias, null included, a fresh default CreateIsolateConfig.
 */
internal object V8SettingHelperSetCreateIsolateConfig : (String?) -> CreateIsolateConfig {
    override fun invoke(p1: String?): CreateIsolateConfig {
        return CreateIsolateConfig()
    }

}
