/*
 * A synchronized map from arbitrary keys to values, with enum keys for the two stored action
 * dispatchers.
 */
package com.lorvodex.business_framework.section.context

class SectionContextAttributeHolder {

    enum class CommonKey {
        FRAGMENT_ACTION_DISPATCHER,
        ACTIVITY_ACTION_DISPATCHER
    }


    private val attributes = mutableMapOf<Any, Any>()

    @Synchronized
    fun <T> put(key: Any, value: T) {
        // value as Any fails for null, so null cannot be stored.
        attributes[key] = value as Any
    }


    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> get(key: Any): T? {
        // The cast is unchecked: a wrong T surfaces only where the caller uses the result. An
        // absent key gives null.
        return attributes[key] as T
    }
}
