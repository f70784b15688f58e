/*
 * Shows a message in a dialog whose confirm button opens this app's system details settings page.
 * When the receiver is not an Activity, it shows a toast instead. openAppSettings casts to
 * Activity, which holds because it is reached only from that dialog.
 */
@file:JvmName("UIUtilsKt")

package com.lorvodex.dot_agent_page.agent.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.lorvodex.widgets.toast.XHSToast

internal fun Context.showMessageDialog(message: String) {
    val activity = this as? Activity
    if (activity == null) {
        XHSToast.i(message)
        return
    }
    AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton("去开启") { _, _ -> openAppSettings() }
        .setNegativeButton("取消", null)
        .show()
}

private fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.data = Uri.fromParts("package", (this as Activity).packageName, null)
    startActivity(intent)
}
