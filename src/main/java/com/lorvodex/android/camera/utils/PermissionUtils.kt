/*
 * Exposes two permission constants: an info name and request code 123.
 */
package com.lorvodex.android.camera.utils

/**
 * 权限申请工具类
 */
@Deprecated("")
class PermissionUtils {

    companion object {
        const val PERMISSION_INFO_NAME = "permission_info"
        const val PERMISSION_REQUEST_CODE = 123
    }
}
