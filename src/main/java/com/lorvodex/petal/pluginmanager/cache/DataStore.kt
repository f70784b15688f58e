/*
 * Storage contract whose Editor chains puts and removals, each returning the editor.
 */
package com.lorvodex.petal.pluginmanager.cache

interface DataStore {

    interface Editor {

        fun putString(key: String, value: String) : Editor

        fun putBoolean(key: String, value: Boolean) : Editor

        fun remove(key: String) : Editor

        fun apply()
    }

}
