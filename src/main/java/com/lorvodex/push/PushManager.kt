/*
 * Sets up the push SDK and handles taps on push notifications. initPush configures PushConfig,
 * then gives BatmanPushManager a callback that supplies the "push" network client and the current
 * account. On a tap, the callback records the input type and push id, sends a tracking event,
 * reports the click to the server in the background and routes to the link. registerId and
 * unregisterId pass token registration on to the SDK.
 */
package com.lorvodex.push

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.api.IBatmanPushCallback
import com.lorvodex.batman.bean.BatmanAccountInfo
import com.lorvodex.batman.bean.BatmanJumpData
import com.lorvodex.batman.bean.PushType
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.client.XYRetrofit
import com.lorvodex.utils.core.DeviceManufactureUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PushManager {

    fun initPush(application: Application) {
        // 判断是否为第三方手机厂商
        val isThirdPhoneFactory = !DeviceManufactureUtils.isHonor() && !DeviceManufactureUtils.isHuawei() &&
                !DeviceManufactureUtils.isHuaweiOrEmui() && !DeviceManufactureUtils.isOppo() &&
                !DeviceManufactureUtils.hasOppoRomVersion() && !DeviceManufactureUtils.isXiaomi() &&
                !DeviceManufactureUtils.isRedmi() && !DeviceManufactureUtils.isMiui() &&
                !DeviceManufactureUtils.isVivo() && !DeviceManufactureUtils.hasVivoOsVersion()
        
        // 配置 Push SDK
        PushConfig.setDebugEnabled(false) // 关闭调试模式
        // Vibration is turned on only when none of the manufacturer and ROM checks above match.
        PushConfig.setVibrateEnabled(isThirdPhoneFactory)

        XHSLog.infoAppLog("PushManager", "isThirdPhoneFactory:$isThirdPhoneFactory")

        BatmanPushManager.initPush(application, object : IBatmanPushCallback {
            
            override fun jumpToTargetPage(context: Context?, data: BatmanJumpData?) {
                XHSLog.infoAppLog("PushManager", "ready jumpToTargetPage: $data")
                
                // A missing data object or jumplink falls back to the main page link, so tracking,
                // reporting and routing still get a URL.
                val originalUrl = data?.jumplink ?: "sampleapp://main"
                XHSLog.infoAppLog("PushManager", "real jumpTp: $originalUrl")


                // Set before dispatchRewritten runs, so both values are already in place when
                // routing starts.
                InputTypeManager.setInputType("push")
                val pushId = parsePushId(originalUrl)
                InputTypeManager.setPushId(pushId)
                XHSLog.infoAppLog("PushManager", "jumpToTargetPage pushId: $pushId")
                val pushType = if(runCatching { Uri.parse(originalUrl).getQueryParameter("sub_deep_link") }.getOrNull() != null) "sub" else "main"
                UBATrackerUtils.pushClick(originalUrl, originalUrl, pushId, pushType)
                reportPushClick(originalUrl)
                RouterManager.dispatchRewritten(originalUrl)
            }

            override fun createChannel(context: Context, type: PushType?) {

            }

            override fun isDebugMode(): Boolean {
                return false
            }

            override fun getRetrofit(): XYRetrofit {
                return Skynet.getRetrofitClient("push")
            }

            override fun getAccountInfo(): BatmanAccountInfo {
                // Read fresh on each call, so the SDK sees the current user id and login state.
                return BatmanAccountInfo(AccountManager.getUserId(), AccountManager.isLogin())
            }
        })
    }
    /**
     * 解析跳转链接中的 push_id 参数
     */
    private fun parsePushId(url: String): String? {
        // getQueryParameter throws UnsupportedOperationException on non-hierarchical links such as
        // "mailto:x"; that case is logged and gives null, the same as a link without push_id.
        return try {
            Uri.parse(url).getQueryParameter("push_id")
        } catch (e: Exception) {
            XHSLog.warnAppLog("PushManager", "parsePushId error: ${e.message}")
            null
        }
    }

    fun unregisterId() {
        Log.d("PushManager", "start unregisterId")
        BatmanPushManager.unregisterToken()
    }

    fun registerId() {
        BatmanPushManager.registerToken(true, true)
    }
    /**
     * 调用接口上报离线推送点击
     */
    private fun reportPushClick(jumpLink: String) {
        // Launched in a new scope on the IO dispatcher, so the tap handler goes on to routing
        // without waiting for the request to finish.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = RebekaApi.getRebekaApi(PushService::class.java)
                val request = PushClickRequest(jumpLink = jumpLink)
                val response = service.reportPushClick(request)
                XHSLog.infoAppLog("PushManager", "reportPushClick success: $response")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable("PushManager", "reportPushClick failed: ${t.message}", t)
            }
        }
    }
}
