package com.qualenex.diandian.manager

import android.app.Activity
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.qualenex.diandian.bean.UpdateInfoResponse
import com.qualenex.diandian.dialog.GrayUpgradeDialog
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.lorvodex.xhs.log.XHSLog

/**
 * Shows the gray-upgrade dialog for the page that collects the upgrade state. One dialog is kept at
 * a time: a new state for the same page rebinds it, a state for another page replaces it. The page
 * collects the state only while resumed, so a pause closes the dialog without a callback and the
 * next resume shows the state again.
 */
object UpgradeManager {

    private const val TAG = "dian-UpgradeManager"

    interface GrayUpgradeActionCallback {
        fun onShown(state: GrayUpgradeUiState)

        fun onDismissed(state: GrayUpgradeUiState)

        fun onClicked(state: GrayUpgradeUiState)
    }

    private var grayUpgradeDialog: GrayUpgradeDialog? = null

    fun showGrayUpgradeDialog(
        activity: Activity,
        state: GrayUpgradeUiState,
        callback: GrayUpgradeActionCallback
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.infoAppLog(TAG, "skip dialog: activity is finishing, mode=${state.mode}")
            return
        }
        if (state.mode == GrayUpgradeDialogMode.DISMISS) {
            dismissGrayUpgradeDialog()
            return
        }
        val current = grayUpgradeDialog
        if (current != null && current.isShowing && current.isForActivity(activity)) {
            current.updateState(state)
            return
        }
        current?.dismissWithoutCallback()
        val dialog = GrayUpgradeDialog(activity, object : GrayUpgradeDialog.Callback {
            override fun onUpgradeAction(uiState: GrayUpgradeUiState) {
                callback.onClicked(uiState)
            }

            override fun onDismissed(uiState: GrayUpgradeUiState) {
                grayUpgradeDialog = null
                callback.onDismissed(uiState)
            }
        })
        dialog.updateState(state)
        grayUpgradeDialog = dialog
        dialog.show()
        callback.onShown(state)
    }

    /**
     * The legacy check answers only a title and a description, no download URL: its notice goes
     * through the same dialog, and the button just closes it.
     */
    fun handleUpdateInfo(activity: Activity, info: UpdateInfoResponse) {
        val state = GrayUpgradeUiState(
            mode = GrayUpgradeDialogMode.SUGGEST,
            info = GrayUpgradeInfoResponse(updateTitleText = info.title, updateMsgText = info.description)
        )
        showGrayUpgradeDialog(activity, state, object : GrayUpgradeActionCallback {
            override fun onShown(state: GrayUpgradeUiState) {}

            override fun onDismissed(state: GrayUpgradeUiState) {}

            override fun onClicked(state: GrayUpgradeUiState) {
                dismissGrayUpgradeDialog()
            }
        })
    }

    fun dismissGrayUpgradeDialog() {
        grayUpgradeDialog?.dismissWithoutCallback()
        grayUpgradeDialog = null
    }

    /** The ready package is installed directly, so its install prompt is closed without a callback. */
    fun clearPendingInstall() {
        if (grayUpgradeDialog?.uiState?.mode == GrayUpgradeDialogMode.READY_INSTALL) {
            dismissGrayUpgradeDialog()
        }
    }

    fun onActivityResume(activity: Activity) {
        XHSLog.infoAppLog(TAG, "host resumed: ${activity.javaClass.simpleName}")
    }

    fun onActivityPause(activity: Activity) {
        if (grayUpgradeDialog?.isForActivity(activity) == true) {
            dismissGrayUpgradeDialog()
        }
    }
}
