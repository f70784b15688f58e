/*
 * Forwards each permission result to callback, which must be assigned before invoke runs.
 */
package com.lorvodex.rn.common.utils

import com.lorvodex.utils.rxpermission.Permission

class RequestNotificationInAndroidTCallback : (Permission?) -> Unit {

  lateinit var callback: ((Permission?) -> Unit)

  override fun invoke(permission: Permission?) {
    callback.invoke(permission)
  }
}
