/*
 * Sets up the long-connection client and logs into it. initLongLink hands the client an InitInfo
 * whose callbacks build app, login and connection settings when the client asks for them. It then
 * registers login, connection, network and monitor listeners under BIZ_ID, and starts log pushing
 * last. longLinkLogin separately builds a LoginMessage from the current account and sends it under
 * a business id, defaulting to NEW_BIZ_ID. Login results are only logged.
 */
package com.qualenex.common

import android.app.Application
import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.salvage.XYSalvageHelper
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.longlink.AppInfo
import com.lorvodex.longlink.LoginInfo
import com.lorvodex.longlink.LongLinkConfig
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.callback.ConnectionStatusListener
import com.lorvodex.longlink.callback.LoginStatusListener
import com.lorvodex.longlink.callback.NetworkDetectListener
import com.lorvodex.longlink.message.LoginMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.utils.Monitor
import com.lorvodex.xhs.log.XHSLog

object LongLinkApp {

    private const val AUTH_TYPE = "common"

    private const val APP_ID = "diandian2nd"

    /**
     * DOMAIN, CMD and SERVICE_ID all reuse APP_ID's value.
     */
    const val DOMAIN = APP_ID

    const val CMD = APP_ID

    const val TOPIC = "chat"

    /**
     * BIZ_ID keys the listeners registered in initLongLink, while NEW_BIZ_ID is the default
     * business id for longLinkLogin.
     */
    const val BIZ_ID = "diandian_app"
    const val NEW_BIZ_ID = "app_dots"
    const val SERVICE_ID = APP_ID

    const val UP_MESSAGE_SERVICE_ID = "agentsparkdotsapp.ai"

    /**
     * Compared against NetworkConstant.longLinkEnv in getConfig; only this host turns on
     * dnsSwitch.
     */
    const val PROD_HOST = "apppush-rts.app.example"

    const val SIT_HOST = "apppush-rts.sit.app.example"

    const val BETA_HOST = "apppush-rts.beta.app.example"

    private const val TAG = "dian-LongLinkApp"

    /**
     * platformProvider is called on each getAppInfo call, not once here, so its value can change
     * between calls.
     */
    fun initLongLink(application: Application, platformProvider: () -> String) {
        XHSLog.infoAppLog(TAG, "initLongLink: ")
        val instance = LongLinkGlobal
        // These callbacks read AccountManager and NetworkConstant when the client calls them, so
        // they report values current at that moment rather than at init time.
        val initInfo = object : LongLinkGlobal.InitInfo() {

            override fun getAppInfo(): AppInfo {
                val appInfo = AppInfo()
                appInfo.appId = APP_ID
                appInfo.channel = DeviceUtils.getDeviceId()
                appInfo.appVersion = platformProvider()
                appInfo.userId = AUTH_TYPE
                appInfo.deviceId = DOMAIN
                XHSLog.infoAppLog(TAG, "getAppInfo: appInfo:$appInfo")
                return appInfo
            }

            override fun getLoginInfo(): LoginInfo {
                val loginInfo = LoginInfo()
                val accountManager = AccountManager
                loginInfo.uid = accountManager.userId
                loginInfo.sid = accountManager.getUserToken()
                loginInfo.authType = AUTH_TYPE
                loginInfo.domain = DOMAIN
                XHSLog.infoAppLog(TAG, "getLoginInfo: info:={uid:${loginInfo.uid}}")
                return loginInfo
            }

            override fun getConfig(): LongLinkConfig {
                val config = LongLinkConfig.fromJson("")
                config.host = NetworkConstant.longLinkEnv
                config.startSubProcessDelayTime = -1L
                // True only for an exact match, e.g. SIT_HOST or BETA_HOST gives false.
                config.dnsSwitch = NetworkConstant.longLinkEnv == PROD_HOST
                XHSLog.infoAppLog(TAG, "getConfig: config:$config")
                return config
            }
        }
        // Listeners are registered only after startInit has received initInfo.
        instance.startInit(application, initInfo)

        instance.registerLoginListener(BIZ_ID, object : LoginStatusListener {
            override fun onLoginStatusChange(status: LoginStatusListener.Status) {
                XHSLog.infoAppLog(TAG, "onLoginStatusChange status: $status")
                if (status == LoginStatusListener.Status.LOGGED_IN) {
                    XHSLog.errorAppLog(TAG, "long link auth success")
                }
            }
        })

        instance.registerConnectionListener(BIZ_ID, object : ConnectionStatusListener {
            override fun onConnectionStatusChange(status: ConnectionStatusListener.Status) {
                XHSLog.infoAppLog(TAG, "onConnectionStatusChange status: $status")
            }
        })

        instance.addNetworkDetectListener(object : NetworkDetectListener {
            override fun onNetworkDetectResult(available: Boolean) {
                XHSLog.infoAppLog(TAG, "onNetworkDetectResult available: $available")
            }

        })

        // Each client report goes to both the app log and APM tracking.
        instance.addMonitor(object : Monitor {
            override fun report(name: String, code: Int, elapsed: Int, size: Int, info: Map<String, String>) {
                XHSLog.infoAppLog(TAG, "longlink report name:$name code:$code elapsed:$elapsed size:$size info:$info")
                APMTrackerUtils.longlinkMonitor(name, code, size, elapsed)
            }

        })

        // Runs after the long-link setup and listener registration above.
        XYSalvageHelper.initLogPush(application)
    }

    /**
     * 登陆长连
     * @param bizId 登陆业务id
     */
    fun longLinkLogin(
        bizId: String = LongLinkApp.NEW_BIZ_ID
    ) {
        // Builds the same fields as getLoginInfo, read fresh from AccountManager on each call.
        val loginInfo = LoginInfo()
        val accountManager = AccountManager
        loginInfo.uid = accountManager.userId
        loginInfo.sid = accountManager.getUserToken()
        loginInfo.authType = AUTH_TYPE
        loginInfo.domain = DOMAIN
        val loginMessage = LoginMessage()
        loginMessage.loginInfo = loginInfo
        loginMessage.bizId = bizId

        // Success and failure are only logged; nothing is retried and the caller is not told the
        // outcome.
        LongLinkGlobal.login(loginMessage, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.infoAppLog(TAG, "longlink login onSuccess: bizId:$bizId")
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.infoAppLog(TAG, "longlink login onFailed: bizId:$bizId code:${code} info:${info}")
            }
        })
    }
}
