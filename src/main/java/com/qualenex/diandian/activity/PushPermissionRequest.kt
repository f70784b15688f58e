/*
 * Opens notification settings and reports the outcome to the shared result callback.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.utils.DRPushUtil

suspend fun MainActivity2.requestPushPermissionIfNeeded() {
    DRPushUtil.openNotificationSettings(false, this, callback = PushPermissionResultCallback.instance)
}
