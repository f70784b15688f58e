/*
 * Contract for hooks that repair state when a matching activity is created.
 */
package com.qualenex.diandian.guard

import android.app.Activity

interface ActivityCreateInterceptor {
    fun matches(activity: Activity): Boolean
    fun restore(activity: Activity)
}
