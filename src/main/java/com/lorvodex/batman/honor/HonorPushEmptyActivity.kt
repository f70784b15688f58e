/*
 * Short-lived landing activity for Honor pushes: on creation it clears notifications, it always
 * reports HONOR whatever the intent holds, and it finishes as soon as it is paused.
 */
package com.lorvodex.batman.honor

import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.BaseEmptyActivity
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.notification.NotificationUtils

class HonorPushEmptyActivity : BaseEmptyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationUtils.cancelAllNotifications(this, true)
    }

    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the close transition.
        overridePendingTransition(0,0)
    }

    override fun parsePushType(intent: Intent): PushType {
        return PushType.HONOR
    }

}
