/*
 * A String-to-String LinkedHashMap, which keeps insertion order, with a small read-only Entry pair
 * type and a generated default session id.
 */
package com.lorvodex.dot_agent_page

import com.qualenex.diandian.nordador.copyfromxhs.CommonSearchUtils

open class NordaDorPageSessionIdMap @JvmOverloads constructor(initialCapacity: Int = 1) :
    LinkedHashMap<String, String>(initialCapacity) {


    companion object {
        /**
         * This is a getter, not a stored value: each read calls CommonSearchUtils.generateId again
         * instead of returning a cached id.
         */
        val DEFAULT_SESSION_ID: String
            get() {
                return CommonSearchUtils.generateId()
            }
    }

    class Entry(override val key: String, override val value: String) : Map.Entry<String, String>
}
