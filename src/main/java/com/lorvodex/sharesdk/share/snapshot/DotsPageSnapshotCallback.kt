/*
 * Hands snapshot results to the UI. Each outcome is logged, then passed to the UI thread. There
 * the progress dialog is dismissed and either the result paths or the optional dismiss hook runs,
 * but only while the activity is alive.
 */
package com.lorvodex.sharesdk.share.snapshot

import android.app.Activity

import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import com.lorvodex.xhs.log.XHSLog

class DotsPageSnapshotCallback(private val activity: Activity,
                               private val dialog: ProgressNormalDialog,
                               private val onResult: (List<String>) -> Unit,
                               private val onDismiss: (() -> Unit)?) : SnapshotCallback {

    override fun onFailure() {
        XHSLog.infoAppLog("SnapshotDispatch", "生成分享图失败")
        // Failure closes the dialog after a 500 ms delay, while success does so at once. If the
        // activity has finished by then, neither the dismiss nor onDismiss runs.
        UIUtil.runOnUiThreadDelayed({ dismissAndInvoke(activity, dialog, onDismiss) }, 500L)
    }

    override fun onSuccess(path: List<String>, imageId: String) {
        XHSLog.infoAppLog("SnapshotDispatch", "生成分享图成功")
        UIUtil.runOnUiThread {
            // imageId is dropped; only the path list reaches onResult.
            dismissAndDeliver(activity, dialog, onResult, path)
        }
    }

    // Only touch the dialog while the activity is still alive
    private fun dismissAndInvoke(activity: Activity, dialog: ProgressNormalDialog, function: (() -> Unit)?) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.dismiss()
            function?.invoke()
        }
    }

    private fun dismissAndDeliver(activity: Activity,
                                  dialog: ProgressNormalDialog,
                                  function: (List<String>) -> Unit,
                                  path: List<String>) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.dismiss()
            function(path)
        }
    }
}
