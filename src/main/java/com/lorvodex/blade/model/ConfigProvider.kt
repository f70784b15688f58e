package com.lorvodex.blade.model

import java.lang.reflect.Type

/**
 * Value provider interface.
 */
interface ConfigProvider {

    /**
     * Get config value by key.
     *
     * @param key config key
     * @param type value type
     * @param defaultValue default value
     *
     * @return value
     */
    fun <T : Any> getConfig(key: String, type: Type, defaultValue: T): T
}
