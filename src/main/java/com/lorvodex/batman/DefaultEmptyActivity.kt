/*
 * Concrete notification trampoline. It reads the push channel from the "source" extra and, after
 * the base class has opened the target page and reported the click, pops the held notification
 * through XHSNotificationHolder. Unless the intent sets "notification_folded" to false, the pop
 * runs.
 */
package com.lorvodex.batman

import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.bean.convertType2PushType
import com.lorvodex.batman.notification.XHSNotificationHolder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@Suppress("SameParameterValue")
class DefaultEmptyActivity : BaseEmptyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, DefaultEmptyActivity::class.java, 41850)) {
            return
        }
        super.onCreate(savedInstanceState)
        // The default is true, so an intent without this extra also pops the held notification.
        if (intent.getBooleanExtra("notification_folded", true)) {
            // Runs after super.onCreate, meaning after the jump and the click report have been
            // issued.
            XHSNotificationHolder.popNotification(this)
        }
    }

    override fun parsePushType(intent: Intent): PushType {
        val result: PatchProxyResult = PatchProxy.proxy1Para(intent, this, DefaultEmptyActivity::class.java, 41851)
        if (result.isSupported) {
            return result.result as PushType
        }
        // A missing "source" extra passes null to convertType2PushType.
        return convertType2PushType(intent.getStringExtra("source"))
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, DefaultEmptyActivity::class.java, 41852)) {
            return
        }
        super.onPause()
        // super.onPause here is BaseEmptyActivity.onPause, which already calls finish before this
        // line.
        finish()
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, DefaultEmptyActivity::class.java, 41853)) {
            return
        }
        super.finish()
        // Again set after super.finish so that closing the Activity shows no exit animation.
        overridePendingTransition(0, 0)
    }
}
