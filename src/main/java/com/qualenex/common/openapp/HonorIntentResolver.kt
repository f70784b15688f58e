package com.qualenex.common.openapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lorvodex.xhs.log.XHSLog

class HonorIntentResolver : AppStoreLauncher.IntentResolver {
    override fun resolve(context: Context, uri: Uri, packageName: String): Intent {

        val marketUri = Uri.parse("honormarket://details?id=$packageName")
        XHSLog.debugAppLog(AppStoreLauncher.TAG, "honor: $marketUri")
        return Intent(Intent.ACTION_VIEW, marketUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
