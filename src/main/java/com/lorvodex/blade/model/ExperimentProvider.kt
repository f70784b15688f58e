package com.lorvodex.blade.model

import java.lang.reflect.Type

/**
 * Abstraction for fetching current experiment information.
 */
interface ExperimentProvider {

    /**
     * Get experiment value with provided key.
     *
     * @param key experiment key
     * @param type value type
     * @param defaultValue default value
     *
     * @return value
     */
    fun <T : Any> getExperiment(key: String, type: Type, defaultValue: T): T
}
