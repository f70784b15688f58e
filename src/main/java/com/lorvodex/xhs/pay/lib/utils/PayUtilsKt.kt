/*
 * Internal helpers. openSchemeUrl starts an ACTION_VIEW intent for a deep link only when some
 * activity resolves it, and otherwise logs and returns. runOnMainThread runs an action inline when
 * called on the main thread and otherwise posts it to a main-looper Handler.
 */
package com.lorvodex.xhs.pay.lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper

private var mainHandler = Handler(Looper.getMainLooper())

internal fun Context.openSchemeUrl(deeplink: String) {
    logMessage("openSchemeUrl: $deeplink")
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
    if (intent.resolveActivity(packageManager) == null) {
        logMessage("openSchemeUrl failed, no activity found")
        return
    }
    startActivity(intent)
}

internal fun runOnMainThread(action: () -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        action()
    } else {
        // A posted action runs later, so the caller returns before it executes.
        mainHandler.post { action.invoke() }
    }
}
