/*
 * Reacts to the response of a cancel-collect request. On success it logs, dispatches
 * UncollectSucceededAction for the message and shows the uncollect toast. On failure it logs the
 * response data and shows the cancel-failed toast.
 */
package com.qualenex.diandian.nordador

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.widgets.toast.XHSToast

internal fun handleCancelCollectResult(
    response: ApiResponse<Any>,
    msgId: String,
    collectId: String,
    activity: NordaDorPageActivity
) {
    if (response.isSuccess) {
        log.d("DotsCollectDbg", "cancelCollect success: msgId=$msgId collectId=$collectId")
        // Only msgId goes into the action; collectId is used just for the log line.
        activity.activityActionDispatcher.sendAction(DotsPageActivityAction.UncollectSucceededAction(msgId))
        XHSToast.i(activity.getString(R.string.dots_poi_uncollect))
    } else {
        log.w("DotsCollectDbg", "cancelCollect failed: ${response.data}")
        showCancelFailedToast(activity)
    }
}
