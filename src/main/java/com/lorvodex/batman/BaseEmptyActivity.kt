/*
 * Invisible pass-through Activity that a push notification opens. onCreate turns off the
 * transition animation and hands the intent to handleIntent. handleIntent turns the extras into
 * BatmanJumpData, asks BatmanPushManager's callback to open the target page, then reports the
 * click through PushTracker. onPause finishes the Activity, so it closes as soon as the target
 * page covers it. parsePushType is the hook subclasses override to name the push channel. Each
 * method first asks PatchProxy and returns early when PatchProxy handles the call.
 */
package com.lorvodex.batman

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorvodex.batman.bean.BatmanJumpData
import com.lorvodex.batman.bean.PushType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

abstract class BaseEmptyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, BaseEmptyActivity::class.java, 41599)) {
            return
        }
        // Passing 0 for both animations makes the enter transition instant, so the trampoline
        // never shows on screen.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        BatmanLog.logInfo("into  : ${javaClass.name}")
        handleIntent(this, intent)
    }

    open fun handleIntent(context: Context, intent: Intent?) {
        if (PatchProxy.proxyVoid2Para(context, intent, this, BaseEmptyActivity::class.java, 41600)) {
            return
        }
        // A null intent still triggers a jump, with null data, and a click report with UNKNOW and
        // a reason, so every launch produces exactly one report.
        if (intent != null) {
            // Any missing extra becomes "". The payload falls back from "payload" to "link", then
            // to "".
            val intentData = BatmanJumpData(
                intent.getStringExtra("label") ?: "",
                intent.getStringExtra("payload") ?: intent.getStringExtra("link")
                ?: "",
                intent.getStringExtra("c") ?: "",
                intent.getStringExtra("cid") ?: "",
                intent.getStringExtra("prop_id") ?: "",
                parsePushType(intent)
            )
            BatmanLog.logInfo("beforeJumpToTargetPage : $intentData")
            BatmanPushManager.mChannelCreateCallback
                .jumpToTargetPage(context, intentData)
            // parsePushType is evaluated a second time here, and its result is what reportClick
            // receives.
            PushTracker.reportClick(intentData, parsePushType(intent))
        } else {
            BatmanPushManager.mChannelCreateCallback
                .jumpToTargetPage(context, null)
            PushTracker.reportClick(null, PushType.UNKNOW, "intent is null")
        }
    }

    /**
     * 解析推送类型
     */
    open fun parsePushType(intent: Intent): PushType {
        val result: PatchProxyResult = PatchProxy.proxy1Para(intent, this, BaseEmptyActivity::class.java, 41601)
        if (result.isSupported) {
            return result.result as PushType
        }
        // Without an override or a patch, every click is reported as UNKNOW.
        return PushType.UNKNOW
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, BaseEmptyActivity::class.java, 41602)) {
            return
        }
        super.onPause()
        // Pausing means another page is now in front, so the trampoline removes itself.
        finish()
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, BaseEmptyActivity::class.java, 41603)) {
            return
        }
        super.finish()
        // Called after super.finish so the exit animation is also suppressed.
        overridePendingTransition(0, 0)
    }
}
