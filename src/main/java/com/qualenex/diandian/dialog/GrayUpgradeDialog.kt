/*
 * Shows an upgrade prompt whose title, message, button labels and view visibility all come from
 * the mode of a GrayUpgradeUiState. Callers push states through updateState, which stores the
 * state and rebinds the views only after onCreate has inflated the binding; onCreate binds any
 * state stored before it ran. Primary clicks go to callback.onUpgradeAction, while cancel, back
 * and ordinary dismissals lead to callback.onDismissed. The dismissHandled flag stops the dismiss
 * override from reporting a dismissal that was already reported, and forced upgrades ignore back
 * presses and cannot be cancelled.
 */
package com.qualenex.diandian.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogGrayUpgradeBinding
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.lorvodex.xhs.log.XHSLog

class GrayUpgradeDialog(
    val activity: Activity,
    val callback: Callback
) : Dialog(activity, R.style.FullWidthDialog) {

    companion object

    /**
     * Each callback receives the state captured at the last bind, so the handler can tell which
     * mode the user acted in.
     */
    interface Callback {
        fun onUpgradeAction(uiState: GrayUpgradeUiState)

        fun onDismissed(uiState: GrayUpgradeUiState)
    }

    lateinit var binding: DialogGrayUpgradeBinding

    /**
     * Last state given to updateState; while null, onCreate binds nothing and neither
     * onBackPressed nor dismiss reports anything.
     */
    var uiState: GrayUpgradeUiState? = null

    /**
     * Set just before dismiss() by dismissWithState and dismissWithoutCallback so the override
     * skips its own onDismissed; dismiss resets it, so a later dismissal reports again.
     */
    var dismissHandled = false

    val tag = "dian-GrayUpgradeDialog"

    /**
     * READY_INSTALL and the fallback branch prefer the title text from the info and use a resource
     * string only when it is blank; the other listed modes always use fixed strings.
     */
    fun getTitle(uiState: GrayUpgradeUiState): String {
        return when (uiState.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> uiState.info.safeUpdateTitleText()
                .ifBlank { activity.getString(R.string.gray_upgrade_ready_title) }

            GrayUpgradeDialogMode.MOBILE_CONFIRM -> activity.getString(R.string.gray_upgrade_mobile_title)

            GrayUpgradeDialogMode.DOWNLOADING -> activity.getString(R.string.gray_upgrade_downloading_title)

            GrayUpgradeDialogMode.FAILED -> activity.getString(R.string.gray_upgrade_failed_title)

            else -> uiState.info.safeUpdateTitleText()
                .ifBlank { activity.getString(R.string.gray_upgrade_title_default) }
        }
    }

    fun getMessage(uiState: GrayUpgradeUiState): String {
        val message = uiState.info.safeUpdateMsgText()
        return when (uiState.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> message.ifBlank {
                activity.getString(R.string.gray_upgrade_ready_message)
            }
            GrayUpgradeDialogMode.MOBILE_CONFIRM -> activity.getString(R.string.gray_upgrade_mobile_message)
            GrayUpgradeDialogMode.FAILED -> {
                // Exact string match: any other reason, including null, gives the generic failure
                // message.
                if (uiState.failureReason == "space_not_enough") {
                    activity.getString(R.string.gray_upgrade_space_not_enough)
                } else {
                    activity.getString(R.string.gray_upgrade_failed_message)
                }
            }
            GrayUpgradeDialogMode.FORCE -> message.ifBlank {
                activity.getString(R.string.gray_upgrade_force_message_default)
            }
            else -> message.ifBlank {
                activity.getString(R.string.gray_upgrade_message_default)
            }
        }
    }

    /**
     * Zero or negative sizes give the unknown-size text; otherwise bytes become megabytes, e.g.
     * 5242880 / 1048576 = 5.0 passed into the format string.
     */
    fun formatSize(size: Long): String {
        if (size <= 0L) {
            return activity.getString(R.string.gray_upgrade_size_unknown)
        }
        val sizeMb = size / (1024f * 1024f)
        return activity.getString(R.string.gray_upgrade_size_mb, sizeMb)
    }

    fun getPrimaryButtonText(uiState: GrayUpgradeUiState): String {
        return when (uiState.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> uiState.info.safeUpdateBtnText()
                .ifBlank { activity.getString(R.string.gray_upgrade_install_now) }
            GrayUpgradeDialogMode.MOBILE_CONFIRM -> activity.getString(R.string.gray_upgrade_continue_download)
            GrayUpgradeDialogMode.FAILED -> activity.getString(R.string.gray_upgrade_retry)
            else -> uiState.info.safeUpdateBtnText()
                .ifBlank { activity.getString(R.string.gray_upgrade_update_now) }
        }
    }

    /**
     * The minimize label wins over every mode, then MOBILE_CONFIRM always shows a plain cancel,
     * and every other case uses the info's cancel text or the later label.
     */
    fun getCancelText(uiState: GrayUpgradeUiState, isMinimized: Boolean): String {
        if (isMinimized) {
            return activity.getString(R.string.gray_upgrade_minimize)
        }
        if (uiState.mode == GrayUpgradeDialogMode.MOBILE_CONFIRM) {
            return activity.getString(R.string.gray_upgrade_cancel)
        }
        return uiState.info.safeCancelBtnText()
            .ifBlank { activity.getString(R.string.gray_upgrade_later) }
    }

    /**
     * Marks the dismissal as handled so the override calls no callback at all.
     */
    fun dismissWithoutCallback() {
        dismissHandled = true
        dismiss()
    }

    /**
     * The callback runs before super.dismiss, and the flag keeps the override from reporting the
     * same dismissal a second time.
     */
    fun dismissWithState(uiState: GrayUpgradeUiState) {
        dismissHandled = true
        callback.onDismissed(uiState)
        dismiss()
    }

    fun bindState(uiState: GrayUpgradeUiState) {
        val info = uiState.info
        val isDownloading = uiState.mode == GrayUpgradeDialogMode.DOWNLOADING
        // Recomputed on every bind, so moving into a forced state turns off back and outside-touch
        // cancel.
        setCancelable(!uiState.isForceUpgrade)
        setCanceledOnTouchOutside(false)
        // A non-forced download can be minimized through the cancel button
        val minimized = isDownloading && !uiState.isForceUpgrade
        val showCancel = !isDownloading || minimized

        binding.titleText.text = getTitle(uiState)
        binding.messageText.text = getMessage(uiState)
        binding.packageSizeText.visibility = View.GONE
        binding.packageSizeText.text = formatSize(info.apkSize)

        binding.downloadProgress.visibility = if (isDownloading) View.VISIBLE else View.GONE
        binding.progressText.visibility = if (isDownloading) View.VISIBLE else View.GONE
        binding.buttonLayout.visibility = if (isDownloading && !minimized) View.GONE else View.VISIBLE

        binding.downloadProgress.progress = uiState.progress
        binding.progressText.text = activity.getString(R.string.gray_upgrade_progress, uiState.progress)

        binding.cancelButton.visibility = if (showCancel) View.VISIBLE else View.GONE
        binding.confirmButton.visibility = if (isDownloading) View.GONE else View.VISIBLE

        binding.confirmButton.text = getPrimaryButtonText(uiState)
        binding.cancelButton.text = getCancelText(uiState, minimized)

        // Listeners are replaced on each bind and capture this uiState, so a click reports the
        // state from the most recent bind.
        binding.cancelButton.setOnClickListener {
            dismissWithState(uiState)
        }
        binding.confirmButton.setOnClickListener {
            XHSLog.infoAppLog(
                tag,
                "primary click: mode=${uiState.mode}, versionCode=${info.versionCode}"
            )
            callback.onUpgradeAction(uiState)
        }
    }

    /**
     * Returns true on the first call as well, because a null previous mode never equals the new
     * one.
     */
    fun updateState(uiState: GrayUpgradeUiState): Boolean {
        val modeChanged = this.uiState?.mode != uiState.mode
        this.uiState = uiState
        if (this::binding.isInitialized) {
            bindState(uiState)
        }
        return modeChanged
    }

    /**
     * Forced: the press is swallowed. Non-forced DOWNLOADING: the state is reported and the dialog
     * closes. Otherwise the default handling runs, which may cancel and then reach the dismiss
     * override.
     */
    override fun onBackPressed() {
        val current = uiState
        if (current?.isForceUpgrade == true) {
            return
        }
        if (current?.mode == GrayUpgradeDialogMode.DOWNLOADING) {
            dismissWithState(current)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogGrayUpgradeBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        val window = window
        window?.setGravity(Gravity.CENTER)
        val layoutParams = window?.attributes
        // Leaves a 60dp margin on each side, e.g. a 1080px screen at density 3 gives 1080 - 180 *
        // 2 = 720px.
        layoutParams?.width =
            (ScreenUtils.getScreenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60f,
                Resources.getSystem().displayMetrics).toInt() * 2)
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams

        // Covers updateState calls made before the dialog was first shown.
        uiState?.let(::bindState)
    }

    override fun dismiss() {
        val current = uiState
        // Reports only unhandled dismissals of a known, non-forced, non-downloading state; a
        // download is reported only through dismissWithState.
        if (!dismissHandled && current != null && !current.isForceUpgrade && current.mode != GrayUpgradeDialogMode.DOWNLOADING) {
            callback.onDismissed(current)
        }
        dismissHandled = false
        super.dismiss()
    }

    /**
     * Compares against the activity passed at construction.
     */
    fun isForActivity(activity: Activity): Boolean {
        return this.activity == activity
    }
}
