/*
 * Delegates entirely to the activity's refreshMemorySwitch; nothing else runs here.
 */
package com.qualenex.diandian.activity

fun loadPermissionListRefresh(activity: SettingActivity) {
    activity.refreshMemorySwitch()
}
