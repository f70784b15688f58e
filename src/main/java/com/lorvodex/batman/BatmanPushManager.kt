/*
 * Registers push tokens from one vendor ("factory") service plus FCM, JPush and GeTui with a
 * backend, and unregisters them again. initPush must run first: it stores the callback and
 * Retrofit instance, then on a new thread resolves each service through ServiceLoader, initializes
 * it, creates its notification channel and registers the power and screen receivers. registerToken
 * later runs on a long-IO thread and calls needRegister to decide whether to upload the collected
 * tokens. The cached service references and factoryToken are shared state: needRegister sets
 * factoryToken, and buildTokenArray and the success handler of registerPushInfo read it.
 */
package com.lorvodex.batman

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationManagerCompat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.batman.api.IBatmanPushCallback
import com.lorvodex.batman.api.IPushService
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.BatmanAccountInfo
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.bean.pushList
import com.lorvodex.batman.monitor.PowerConnectionReceiver
import com.lorvodex.batman.monitor.ScreenReceiver
import com.lorvodex.batman.net.BatmanApi
import com.lorvodex.batman.net.PushModel
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object BatmanPushManager {

    /**
     * Set by initFactoryService on the init thread and read by the IO work; it stays null when no
     * entry in pushList yields a service.
     */
    @Volatile
    private var factoryService: IPushService? = null
    private var fcmService: IPushService? = null
    private var jpushService: IPushService? = null
    private var getuiService: IPushService? = null
    /**
     * Refreshed through resolvePushToken at the start of needRegister, so buildTokenArray and the
     * bind check in registerPushInfo see the value from that same pass.
     */
    private var factoryToken: String? = null

    /**
     * Assigned in initPush; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mChannelCreateCallback: IBatmanPushCallback

    /**
     * Key in the default XhsKV store holding the millis of the last registration attempt; it is
     * written before the request is sent, not on success.
     */
    private const val REG_TIME = "last_reg_time"

    /**
     * 主动注册推送token
     */
    @JvmStatic
    fun registerToken(isUserChange: Boolean, isNewToken: Boolean) {
        // The check is on the process, not the thread: any non-main process returns without
        // scheduling work.
        if (!ProcessManager.getInstance().isMainProcess) {
            BatmanLog.logInfo("Not in main thread")
            return
        }
        // Only in debug mode, and it skips even when JPush or GeTui services exist.
        if (PushConfig.isDebugEnabled() && factoryService == null && fcmService == null) {
            BatmanLog.logInfo("Try to upload token while mFactoryPushService & mFCMPushService are both null!!!")
            return
        }
        // Exceptions are caught and logged so a failure ends only this task.
        LightExecutor.executeOnLongIo(object : XYRunnable("regToken") {
            override fun execute() {
                try {
                    registerTokenIfNeeded(isUserChange, isNewToken)
                } catch (e: Exception) {
                    BatmanLog.logThrowable(e)
                }
            }
        })
    }

    /**
     * 解注册推送信息
     */
    @JvmStatic
    fun unregisterPushInfo() {
        // The vendor token is dropped locally first; the bind flag is cleared only when the server
        // call succeeds, so after an error registerTokenIfNeeded will try to unbind again. UNBOUND
        // ties the subscription to no lifecycle.
        factoryService?.unregisterToken()
        BatmanLog.logInfo("UnregisterPushInfo is login : ${BatmanAccountInfo.getAccountInfo().isLogin}")
        PushModel().unregisterDevice().`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND)).subscribe({
            PushSettings.setBindFlagNew(false)
            BatmanLog.logInfo("DeleteToken")
        }, {
            BatmanLog.logInfo("DeleteToken error: " + it.message)
        })
    }

    /**
     * A null service adds nothing; with org.json a null pushToken removes the "token" key, leaving
     * an entry with only token_type.
     */
    private fun addTokenToArray(tokens: JSONArray, service: IPushService?) {
        service?.let {
            val json = JSONObject()
            json.put("token_type", service.serviceType.typeNum)
            json.put("token", service.pushToken)
            tokens.put(json)
        }
    }

    /**
     * 开始Push流程
     */
    @JvmStatic
    @WorkerThread
    fun initPush(context: Application, channelCreateCallback: IBatmanPushCallback) {
        // Must precede the setup steps, which all reach the Application through AppContext.
        AppContext.init(context)
        mChannelCreateCallback = channelCreateCallback
        BatmanApi.updateRetrofit(mChannelCreateCallback.getRetrofit())
        // The return value is not used here.
        mChannelCreateCallback.getAccountInfo()
        // initPush returns before this thread finishes, so a registerToken call made right away
        // may still see null services.
        LightExecutor.submitNamedFunctionNewThread("initPush") {
            BatmanLog.logInfo("InitPush form : ${AppContext.getInitSource()}")
            initFactoryService()
            initFcmService()
            initJPushAndGeTui()
            registerReceivers()
            PushDeviceUtil.logDeviceInfo()
        }
    }

    private fun registerTokenIfNeeded(isUserChange: Boolean, isNewToken: Boolean) {
        if (needRegister(isUserChange, isNewToken)) {
            // Stamping before the request means a failed upload still restarts the expiry window
            // used by needRegister.
            XhsKV.getDefaultKV().putLong(REG_TIME, System.currentTimeMillis())
            registerPushInfo()
        }
        // needRegister already returned false when notifications are off, so this branch only
        // handles unbinding a device that is still bound.
        if (!NotificationManagerCompat.from(AppContext.getApplication()).areNotificationsEnabled()) {
            if (PushSettings.isBindFlagNew) {
                unregisterPushInfo()
                BatmanLog.logInfo("Notifications is disabled and push is isBind")
                PushSettings.setPushNotificationEnabled(false)
            }
        }
    }

    private fun buildTokenArray(): JSONArray {
        val tokens = JSONArray()
        try {
            // The vendor entry uses factoryToken, which may be a cached token; its type falls back
            // to 0 when factoryService is null. Entries go in the order vendor, JPush, GeTui, FCM.
            if (factoryToken != null) {
                val json = JSONObject()
                json.put("token_type", factoryService?.serviceType?.typeNum ?: 0)
                json.put("token", factoryToken)
                tokens.put(json)
            }
            addTokenToArray(tokens, jpushService)
            addTokenToArray(tokens, getuiService)
            addTokenToArray(tokens, fcmService)
        } catch (e: JSONException) {
            BatmanLog.logThrowable(e)
        }
        return tokens
    }

    private fun fetchFactoryService(): IPushService? {
        // The first service in pushList order whose fetchPushServiceOrNull is non-null wins;
        // because forEach is inline, the return leaves fetchFactoryService directly.
        pushList.forEach { push ->
            val service = ServiceLoader.create(IPushService::class.java)
                .withName(push.type).service
            service?.fetchPushServiceOrNull()?.let {
                return it
            }
        }
        return null
    }

    /**
     * 厂商推送服务为空且为指定机型时，优先返回缓存的注册token
     */
    private fun resolvePushToken(): String? {
        // With no vendor service and an empty cached token, the fall-through below yields null.
        if (factoryService == null && PushDeviceUtil.isMainstreamDevice()) {
            val cachedToken = PushSettings.registerToken
            if (!cachedToken.isNullOrEmpty()) {
                return PushSettings.registerToken
            }
        }
        return factoryService?.pushToken
    }

    /**
     * Init Fcm Push Service
     */
    private fun initFcmService() {
        BatmanLog.logInfo("Init FCM Push Service")
        // initPush and createChannel still run when no FCM service is found; the FCM channel is
        // created either way.
        if (fcmService == null) {
            fcmService = ServiceLoader.create(IPushService::class.java)
                .withName(PushType.FCM.type).service
                ?.fetchPushServiceOrNull()
        }
        fcmService?.initPush()
        mChannelCreateCallback.createChannel(AppContext.getApplication(), PushType.FCM)
    }

    /**
     * Init Factory Push Service
     */
    private fun initFactoryService() {
        if (factoryService == null) {
            factoryService = fetchFactoryService()
        }
        factoryService?.initPush()
        // Without a vendor service the channel is created for PushType.UNKNOW.
        mChannelCreateCallback.createChannel(AppContext.getApplication(), factoryService?.serviceType ?: PushType.UNKNOW)
        BatmanLog.logInfo("Init Factory Push Service : ${factoryService?.serviceType ?: PushType.UNKNOW}")
    }

    /**
     * Register Power connect and screen ON/OFF receiver
     */
    private fun registerReceivers() {
        with(PowerConnectionReceiver) {
            register(AppContext.getApplication())
        }
        with(ScreenReceiver) {
            register(AppContext.getApplication())
        }
    }

    /**
     * Init GeTui/JPush Push Service
     */
    private fun initJPushAndGeTui() {
        // Each of JPush and GeTui is resolved, initialized and given a channel only when its
        // PushConfig flag is on.
        if (PushConfig.isVibrateEnabled()) {
            BatmanLog.logInfo("Init JPush Push Service")
            if (jpushService == null) {
                jpushService = ServiceLoader.create(IPushService::class.java)
                    .withName(PushType.JPUSH.type).service
                    ?.fetchPushServiceOrNull()
            }
            jpushService?.initPush()
            mChannelCreateCallback.createChannel(AppContext.getApplication(), PushType.JPUSH)
        }
        if (PushConfig.isBadgeEnabled()) {
            BatmanLog.logInfo("Init GeTui Push Service")
            getuiService = getuiService ?: ServiceLoader.create(
                IPushService::class.java)
                .withName(PushType.GETUI.type).service
                ?.fetchPushServiceOrNull()
            getuiService?.initPush()
            mChannelCreateCallback.createChannel(AppContext.getApplication(), PushType.GETUI)
        }
    }

    @SuppressLint("AppUtilsSuggestion")
    private fun needRegister(isUserChange: Boolean, isTokenUpdate: Boolean): Boolean {
        // Done before the notification check, so factoryToken is current even on the early return.
        factoryToken = resolvePushToken()
        // 没开通知，不注册
        if (!NotificationManagerCompat.from(AppContext.getApplication()).areNotificationsEnabled()) {
            BatmanLog.logInfo("Notifications is disabled")
            // Storing false lets a later call, once notifications are enabled, count as
            // isNotificationOpenThisTime.
            PushSettings.setPushNotificationEnabled(false)
            return false
        }
        val isVersionChange = isVersionCodeChanged()
        // Example: maxRetry 7 gives 7 × 24 × 3,600,000 = 604,800,000 ms; a missing key reads as 0,
        // so a never-stamped device counts as expired.
        val isTokenExpired = (System.currentTimeMillis() - XhsKV.getDefaultKV().getLong(
            REG_TIME, 0)) >= PushConfig.maxRetry * 24 * 3600000
        // Notifications are known to be enabled here, so this reduces to the stored enabled flag
        // being false.
        val isNotificationOpenThisTime = !PushSettings.isPushNotificationEnabled && NotificationManagerCompat.from(
            AppContext.getApplication()).areNotificationsEnabled()
        // Only for VIVO: the current control strategy is compared with the one saved after the
        // last successful registration.
        val isVIVOStrategyChange = factoryService?.serviceType == PushType.VIVO && factoryService?.newControlStrategies() != PushSettings.vivoPushStrategy
        // False only when all four tokens are null or empty.
        val isTokenLegal = !(fcmService?.pushToken.isNullOrEmpty()
                && factoryToken.isNullOrEmpty()
                && jpushService?.pushToken.isNullOrEmpty()
                && getuiService?.pushToken.isNullOrEmpty())
        // 注册条件，任意一个满足即需要注册：
        // 1. 还没注册过
        // 2. 版本改变
        // 3. 用户账号更改
        // 4. token更新
        // 5. 到期未注册
        // 6. 切换了推送开关从关到开
        // 7. vivo控制策略
        val needRegister = !(PushSettings.isBindFlagNew
                && !isVersionChange
                && !isUserChange
                && !isTokenUpdate
                && !isTokenExpired
                && !isVIVOStrategyChange
                && !isNotificationOpenThisTime)
        BatmanLog.logInfo("Current Factory Service is null :${factoryService == null}, " +
                "\nCurrent Service type: ${factoryService?.serviceType ?: PushType.UNKNOW}, " +
                "\nFactoryToken: $factoryToken, " +
                "\nJpushToken: ${jpushService?.pushToken}, " +
                "\nGetuiToken: ${getuiService?.pushToken}, " +
                "\nFCMToken: ${fcmService?.pushToken}, " +
                "\nIsTokenLegal: $isTokenLegal, " +
                "\nNeedRegister: $needRegister."
        )
        BatmanLog.logInfo("IsPushRegisterVersionCodeModified :${isVersionChange}, " +
                "\nIsUserChange: ${isUserChange}, " +
                "\nIsTokenUpdate: ${isTokenUpdate}, " +
                "\nIsTokenExpired: ${isTokenExpired}, " +
                "\nIsVIVOStrategyChange: ${isVIVOStrategyChange}, " +
                "\nIsNotificationOpenThisTime: ${isNotificationOpenThisTime}, " +
                "\nIsBind: ${PushSettings.isBindFlagNew}, " +
                "\nIsLogin: ${BatmanAccountInfo.getAccountInfo().isLogin}.")
        // Example: a first-ever registration with every token empty gives needRegister true but
        // result false, so nothing is uploaded; the result is also saved as the enabled flag.
        val result = needRegister && isTokenLegal
        PushSettings.setPushNotificationEnabled(result)
        return result
    }

    private fun isVersionCodeChanged(): Boolean {
        // Any difference counts, including a lower version code.
        val currentCode = AppUtils.getVersionCode(AppContext.getApplication())
        return PushSettings.registerVersionCode != currentCode
    }

    @SuppressLint("AppUtilsSuggestion")
    private fun registerPushInfo() {
        BatmanLog.logInfo("registerPushInfo")
        // The version code, VIVO strategy and bind flag are saved only on success, so after an
        // error the same conditions trigger registration again.
        PushModel().registerDevice(AppContext.getApplication(), buildTokenArray())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({
                BatmanLog.logInfo("registerPushInfo success")
                PushSettings.setRegisterVersionCode(AppUtils.getVersionCode(AppContext.getApplication()))
                if (factoryService?.serviceType == PushType.VIVO) {
                    factoryService?.let {
                        PushSettings.setVivoPushStrategy(it.newControlStrategies())
                    }
                }
                // 指定机型缺少厂商服务，或OPPO的token为空时，视为未绑定
                val isBind = (factoryService != null || !PushDeviceUtil.isMainstreamDevice()) &&
                        !(factoryService?.serviceType == PushType.OPPO && factoryToken.isNullOrEmpty())
                PushSettings.setBindFlagNew(isBind)
            }, {
                BatmanLog.logInfo("registerPushInfo error: $it")
            })
    }

    /**
     *
     * 异步解注册推送token
     */
    @JvmStatic
    fun unregisterToken() {
        // Unlike registerToken, there is no process check and no try/catch around the work.
        LightExecutor.executeOnLongIo(object : XYRunnable("regToken") {
            override fun execute() {
                unregisterPushInfo()
            }
        })
    }
}
