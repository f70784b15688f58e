/*
 * Gates app launch on privacy consent: without it, the consent dialog appears once the main thread
 * goes idle; after it, the user goes to a scheme saved before consent, or to the login or main
 * page. Settings.isShowUserPrivacy() decides which path onCreate takes, and each route ends in
 * finish, which suppresses the exit animation.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.os.Looper
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainApplication
import com.qualenex.diandian.MainService
import com.qualenex.diandian.dialog.UserPrivacyDialog
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.preload.AppPreloader
import com.qualenex.diandian.scheme.PendingSchemeCache
import com.qualenex.diandian.utils.GlobalData
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog

class SplashActivity : BaseActivity() {
    companion object

    fun showPrivacyDialog() {
        if (Settings.isShowUserPrivacy()) return
        UserPrivacyDialog.show(this) {
            GlobalData.setFlagOne(true)
            Settings.setShowUserPrivacy(true)
            (application as MainApplication).initOnCreate(true)
            // 用户同意隐私后上报
            UBATrackerUtils.userPrivacyAgree()
            // 同意隐私后立即预拉数据
            AppPreloader.preloadAll()
            // 有暂存的待执行 scheme 时直接分发并关闭 Splash，否则进入首页
            PendingSchemeCache.consumePrivacyPending()?.takeIf { it.isNotEmpty() }?.let { pendingUri ->
                XHSLog.infoAppLog("dian-SplashActivity", "privacy agreed, replay privacyPending: $pendingUri")
                // let returns the Unit from finish, which is never null, so toHomePage runs only
                // when no pending scheme was stored or it is empty.
                RouterManager.dispatchRewritten(pendingUri)
                finish()
            } ?: toHomePage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!Settings.isShowUserPrivacy()) {
            // The idle handler runs once the main queue has no pending messages, so the dialog
            // waits for the activity's startup work; returning false removes it, so it fires only
            // once.
            Looper.myQueue().addIdleHandler {
                showPrivacyDialog()
                false
            }
        } else {
            toHomePage()
        }
    }

    fun toHomePage() {
        val intent = getIntent()
        val adbDebugUri = intent?.data?.toString()
        XHSLog.infoAppLog("dian-SplashActivity", "toHomePage, adbDebugUri=$adbDebugUri, isDebug=false")
        // With skip-login enabled, the result of checkUserInfo picks the main page (with
        // checkLogin) or the login page; otherwise the login page always opens.
        if (Settings.isSkipLoginPageEnabled()) {
            AccountManager.checkUserInfo().also {
                if (it) MainService.startNordaDorPageActivity(this, checkLogin = true)
                else MainService.startRedLoginActivity(this)
            }
        } else MainService.startRedLoginActivity(this)
        finish()
    }

    override fun finish() {
        // 禁用过渡动画
        super.finish()
        overridePendingTransition(0, 0)
    }
}
