/*
 * Ignores packageName and takes the whole store URL from the deeplink's own "xiaomi" query
 * parameter.
 */
package com.qualenex.common.openapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lorvodex.xhs.log.XHSLog

class XiaomiIntentResolver : AppStoreLauncher.IntentResolver {
    override fun resolve(context: Context, uri: Uri, packageName: String): Intent? {
        val xiaomiUrl = uri.getQueryParameter("xiaomi") ?: return null
        val marketUri = Uri.parse(xiaomiUrl) ?: return null
        XHSLog.debugAppLog(AppStoreLauncher.TAG, "xiaomi: $marketUri")
        return Intent(Intent.ACTION_VIEW, marketUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
