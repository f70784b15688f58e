/*
 * Listens for bundle update broadcasts and acts only on those matching its own bundle type. A
 * "start" action shows the page's update view with the message. An "end" action hides that view.
 * On success it also finishes the activity and routes to the redirect URL or the original URL,
 * unless the activity is already finishing.
 */
package com.lorvodex.xhsreactnative.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorvodex.android.xhscomm.router.Routers
import com.lorvodex.rn.spi.ui.IReactPageView

/**
 * 接受RN热更新狀態
 */
open class ReactBundleUpdateReceiver(
        private val bundleType: String,
        private val pageView: IReactPageView,
        private val rawUrl:String,
        private val activity: Activity
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives a null extra, which never equals the non-null bundleType, so it is
        // ignored here.
        if (bundleType != intent?.getStringExtra("bundleType")) {
            // bundleType不一致，不予理会
            return
        }
        when (intent?.getStringExtra("action")) {
            "start" -> {
                val text = intent.getStringExtra("message")
                // A missing message shows an empty message.
                pageView.showUpdateBundleView(text ?: "")
            }

            "end" -> {
                pageView.hideUpdateBundleView()
                // A missing success extra counts as failure, so the page stays open.
                if (intent.getBooleanExtra("success", false) &&
                        !activity.isFinishing
                ) {
                    val redirectUrl =
                            intent.getStringExtra("redirect") ?: rawUrl
                    activity.finish()
                    Routers.build(redirectUrl).open(activity)
                }
            }
        }
    }
}
