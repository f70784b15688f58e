/*
 * Read-only status code with an optional description, exposed through explicit getters.
 */
package com.lorvodex.rn.common.entities

class GPSModuleStatus(private val status: Int, private val desc: String?) {
    fun getStatus(): Int {
        return status
    }

    fun getDesc(): String? {
        return desc
    }
}
