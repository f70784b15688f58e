/*
 * Describes a failed location request by its code and optional reason, with GPSModuleStatus
 * entries keyed by string.
 */
package com.lorvodex.rn.common.entities

import java.util.HashMap

class LBSError(
    private val errorCode: Int,
    private val reason: String?,
    val deviceStatusMap: HashMap<String, GPSModuleStatus>
) {
    fun getErrorCode(): Int {
        return errorCode
    }

    fun getReason(): String? {
        return reason
    }

}
