/*
 * Tells whether a location hint concerns system location service or app permission.
 */
package com.qualenex.diandian.model

enum class LocationHintType {
    // 位置服务
    LOCATION_SERVICE,

    // 应用权限
    APP_PERMISSION
}
