/*
 * Updates the app's launcher badge count in one of two ways: a call to a launcher content
 * provider, or a broadcast that names the app's package, launch activity and count. setBadge picks
 * the way from PushConfig flags. When lock-screen display is enabled it tries the provider first,
 * and it falls back to the broadcast when the provider reports anything but 0. Both ways look up
 * the class name of the launch activity and give up if the app has none.
 */
package com.lorvodex.batman.badge.component

import android.annotation.SuppressLint
import android.app.Notification
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.badge.IBadgeNumber
import com.lorvodex.utils.core.DeviceUtils

class BadgeNumberVIVOImpl : IBadgeNumber {

    companion object

    @SuppressLint("WrongConstant")
    override fun setBadge(context: Context, number: Int, notification: Notification?) {
        // The badge is skipped only when banners are enabled and number is -1. For example,
        // banners on with 5 goes ahead, and banners off with -1 also goes ahead.
        if (!PushConfig.isBannerEnabled() || number != -1) {
            if (PushConfig.isLockScreenEnabled()) {
                //可锁屏显示
                val result = setBadgeViaProvider(context, number, notification)
                if (result != 0) {
                    //error 处理
                    sendBadgeBroadcast(context, number, notification)
                }
            }else{
                //不可锁屏显示
                sendBadgeBroadcast(context, number, notification)
            }
        }
    }


    fun sendBadgeBroadcast(context: Context, number: Int, notification: Notification?) {
        try {
            val intent = Intent().apply {
                action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
                putExtra("packageName", context.packageName)
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                // This return leaves sendBadgeBroadcast itself, because apply is inline, so no
                // broadcast is sent when there is no launch activity.
                val className = launchIntent?.component?.className ?: return
                putExtra("className", className)
                putExtra("notificationNum", number)
                if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.O) {
                    // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND, hidden in the SDK
                    addFlags(0x01000000)
                }
            }
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            BatmanLog.logThrowable(e)
        }
    }

    /**
     * Returns the provider's result. It gives 0 if the call returns no bundle or the bundle has no
     * result key, and -1 when there is no launch activity, no client, or the call throws.
     */
    fun setBadgeViaProvider(context: Context, number: Int, notification: Notification?): Int {
        val uri = Uri.parse("content://com.vivo.abe.provider.launcher.notification.num")
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val className = launchIntent?.component?.className ?: return -1
        val extra = Bundle().apply {
            putString("package", context.packageName)
            putString("class", className)
            putInt("badgenumber", number)
        }
        var result = -1
        var contentProviderClient: ContentProviderClient? = null
        try {
            contentProviderClient = context.contentResolver.acquireUnstableContentProviderClient(uri)
            if (contentProviderClient != null) {
                result = contentProviderClient.call("change_badge", null, extra)?.getInt("result") ?: 0
                BatmanLog.logInfo("result $result")
            } else {
                BatmanLog.logError("try to get result while client is null")
            }

        } catch (e: Exception) {
            BatmanLog.logError("set badge failed: ${e.message}")
        } finally {
            // The acquired client is owned here and must be freed on every path. close() exists
            // only from API 24, so older devices use release().
            contentProviderClient?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    close()
                } else {
                    release()
                }
            }
        }
        return result
    }
}
