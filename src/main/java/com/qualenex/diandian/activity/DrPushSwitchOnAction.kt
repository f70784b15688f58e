/*
 * Function object that, when invoked, asks the given DebugActivity to turn DR Push on through
 * requestDRPush(true).
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy

class DrPushSwitchOnAction(private val activity: DebugActivity) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, DrPushSwitchOnAction::class.java, 92240)) {
            return
        }
        activity.requestDRPush(true)
    }
}
