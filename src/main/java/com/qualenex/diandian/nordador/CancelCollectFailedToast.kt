/*
 * Shows the collect_create_failed_tips string as a toast, resolved through the given activity.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.R
import com.lorvodex.widgets.toast.XHSToast

internal fun showCancelFailedToast(activity: NordaDorPageActivity) {
    XHSToast.i(activity.getString(R.string.collect_create_failed_tips))
}
