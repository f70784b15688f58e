/*
 * Logs out by delegating only to the activity's clearLocalAccount.
 */
package com.qualenex.diandian.activity

fun logoutClearAccount(activity: SettingActivity) {
    activity.clearLocalAccount()
}
