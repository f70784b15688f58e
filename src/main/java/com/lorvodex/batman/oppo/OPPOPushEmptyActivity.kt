/*
 * An activity that calls NotificationUtils.cancelAllNotifications when created, reports
 * PushType.OPPO as its push type to BaseEmptyActivity, and finishes itself as soon as it is
 * paused, with no close animation. Each override first asks PatchProxy whether it handles the
 * call, and returns early when it does.
 */
package com.lorvodex.batman.oppo

import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.BaseEmptyActivity
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.NotificationUtils
import com.lorvodex.robust.PatchProxy

class OPPOPushEmptyActivity : BaseEmptyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
            savedInstanceState, this, OPPOPushEmptyActivity::class.java, 28649
        )
    ) {
            return
        }
        super.onCreate(savedInstanceState)
        // 在起到前台的时候默认取消掉所有的通知
        NotificationUtils.cancelAllNotifications(this, true)
    }

    /**
     * Returns the PatchProxy result when the call is supported; otherwise it always returns
     * PushType.OPPO, whatever the intent holds.
     */
    override fun parsePushType(intent: Intent): PushType {
        val result = PatchProxy.proxy1Para(
            intent, this, OPPOPushEmptyActivity::class.java, 28650
        )
        if (result.isSupported) {
            return result.result as PushType
        }
        return PushType.OPPO
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(
                this, OPPOPushEmptyActivity::class.java, 28651)) {
            return
        }
        // The finish() call that follows goes through the override below, so closing on pause also
        // clears the transition animation.
        super.onPause()
        // 关闭自己
        finish()
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(
                this, OPPOPushEmptyActivity::class.java, 28652)) {
            return
        }
        super.finish()
        // 关闭界面的时候无动画
        overridePendingTransition(0, 0)
    }
}
