package com.qualenex.diandian.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.MainService
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.scheme.PendingSchemeCache
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog

/**
 * Invisible dispatcher for incoming deep links.
 *
 * The page does not render any meaningful UI and only:
 *
 *   1. takes the [Intent] handed over at launch / `onNewIntent` time;
 *   2. extracts data.toString();
 *   3. stashes it while privacy consent or login is still pending;
 *   4. forwards it via RouterManager.dispatchRewritten;
 *   5. and then `finish()` without a transition animation.
 */
class SchemeDispatchActivity : Activity() {

    companion object {
        private const val TAG = "dian-SchemeDispatch"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        dispatchIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new VIEW intent may arrive while this activity is still alive;
        // dispatch it as well.
        setIntent(intent)
        dispatchIntent(intent)
    }

    /**
     * Core implementation. Pull the URI out of [intent] and forward it to RouterManager.
     * Empty URI is simply finished as a no-op.
     *
     * Without privacy consent the URI is stashed and the splash page opens instead;
     * without login it is stashed for later replay and still forwarded.
     */
    private fun dispatchIntent(intent: Intent?) {
        val raw = intent?.data?.toString().orEmpty()
        XHSLog.infoAppLog(TAG, "dispatch: uri=$raw, action=${intent?.action}")

        if (raw.isEmpty()) {
            XHSLog.warnAppLog(TAG, "dispatch: empty uri, finish directly")
            finishDispatch()
            return
        }

        if (!Settings.isShowUserPrivacy()) {
            XHSLog.infoAppLog(TAG, "dispatch: privacy not agreed, stash and route to splash")
            PendingSchemeCache.stashPrivacyPending(raw)
            MainService.startSplashActivity(this)
            finishDispatch()
            return
        }

        if (!AccountManager.checkUserInfo()) {
            XHSLog.infoAppLog(TAG, "dispatch: not login, stash loginPending for post-login replay")
            PendingSchemeCache.stashLoginPending(raw)
        }
        RouterManager.dispatchRewritten(raw)
        finishDispatch()
    }

    /**
     * Single exit point of the dispatcher.
     */
    private fun finishDispatch() {
        finish()
    }

    override fun onBackPressed() {
        // Back is ignored; the dispatcher finishes on its own after dispatching.
        XHSLog.infoAppLog(TAG, "onBackPressed: no-op on dispatcher")
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
