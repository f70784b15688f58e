/*
 * Shows the collect_create_failed_tips string as a toast after collect creation fails.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.R
import com.lorvodex.widgets.toast.XHSToast

internal fun showCreateFailedToast(activity: NordaDorPageActivity) {
    XHSToast.i(activity.getString(R.string.collect_create_failed_tips))
}
