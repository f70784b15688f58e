/*
 * Carries an error code, a reason that defaults to empty text, and module statuses by key.
 */
package com.lorvodex.lbs.entities

class LBSError(
        val errorCode: Int,  // 错误code
        reason: String?,     // 错误原因
        val deviceStatusMap: HashMap<String, GPSModuleStatus>    // gps 模块状态
) {

        val reason: String = reason ?: ""
}
