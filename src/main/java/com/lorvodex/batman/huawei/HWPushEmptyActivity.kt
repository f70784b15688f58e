/*
 * A bare Activity for Huawei push. It cancels all notifications on creation and finishes itself as
 * soon as it is paused. It overrides parsePushType to return HUAWEI unless PatchProxy supplies a
 * result.
 */
package com.lorvodex.batman.huawei

import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.BaseEmptyActivity
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.NotificationUtils
import com.lorvodex.robust.PatchProxy

/**
 * 华为推送空壳Activity
 *
 */
class HWPushEmptyActivity : BaseEmptyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, HWPushEmptyActivity::class.java, 28767)) {
            return
        }
        super.onCreate(savedInstanceState)
        NotificationUtils.cancelAllNotifications(this, true)
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, HWPushEmptyActivity::class.java, 28769)) {
            return
        }
        super.onPause()
        // Finishing in onPause keeps this screen from staying in the back stack once anything
        // covers it.
        finish()
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, HWPushEmptyActivity::class.java, 28770)) {
            return
        }
        super.finish()
        // Zero for both animation resources suppresses the exit transition, so the screen closes
        // with no visible animation.
        overridePendingTransition(0, 0)
    }

    override fun parsePushType(intent: Intent): PushType {
        val result = PatchProxy.proxy1Para(intent, this, HWPushEmptyActivity::class.java, 28768)
        if(result.isSupported){
            return result.result as PushType
        }
        // Constant answer: this Activity only ever reports the Huawei push type on its own.
        return PushType.HUAWEI
    }
}
