/*
 * Supplies the vivo flavour of BaseEmptyActivity: it reports its push type as VIVO, cancels
 * notifications once created, and closes itself as soon as it is paused, with no transition
 * animation. Every override first hands its arguments to PatchProxy and, when that reports the
 * call as supported, uses that outcome and skips its own body.
 */
package com.lorvodex.batman.vivo

import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.BaseEmptyActivity
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.NotificationUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class VivoPushEmptyActivity : BaseEmptyActivity() {

    /**
     * Without a supported proxy result this returns VIVO whatever the intent carries.
     */
    override fun parsePushType(intent: Intent): PushType {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(intent, this, VivoPushEmptyActivity::class.java, 28645)
        if (result.isSupported) {
            return result.result as PushType
        }
        return PushType.VIVO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                VivoPushEmptyActivity::class.java,
                28644
            )
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        NotificationUtils.cancelAllNotifications(this, true)
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VivoPushEmptyActivity::class.java,
                28646
            )
        ) {
            return
        }
        super.onPause()
        // Finishing on pause means the activity is closed as soon as it loses the foreground.
        finish()
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VivoPushEmptyActivity::class.java,
                28647
            )
        ) {
            return
        }
        super.finish()
        // Passing 0 for both animations suppresses the close transition, and it follows
        // super.finish() so it applies to this close.
        overridePendingTransition(0, 0)
    }
}
