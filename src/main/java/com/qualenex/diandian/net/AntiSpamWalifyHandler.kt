/*
 * Connects server verification challenges to the WalifyConfirm captcha. launchConfirm reads the
 * challenge status and headers through a ResponseProvider, builds an Option and launches the
 * captcha. It wraps the caller's listener so that each result callback is reported through
 * trackInfo before being forwarded. isVerifyRequired decides which status codes count as
 * challenges. initDeviceVerify separately opens a long link whose messages are handed to
 * Tiny.onLongLinkMessage, and the object keeps no state between calls.
 */
package com.qualenex.diandian.net

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.lorvodex.longlink.ClientConfig
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.MessageReceiver
import com.lorvodex.longlink.message.DownMessage
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.tiny.Tiny
import com.lorvodex.tiny.walify.CaptchaLayoutCallback
import com.lorvodex.tiny.walify.CaptchaResultListener
import com.lorvodex.tiny.walify.Option
import com.lorvodex.tiny.walify.WalifyConfirm
import com.lorvodex.tiny.walify.data.ConfirmResult
import com.lorvodex.tiny.walify.data.LaunchResult
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog

object AntiSpamWalifyHandler {
    /**
     * Lets launchConfirm read a challenge's status and headers without depending on an OkHttp
     * Response.
     */
    interface ResponseProvider {
        fun getResponseCode(): Int
        fun getHeader(name: String): String?
    }

    /**
     * 初始化长链，接收设备验证消息
     */
    fun initDeviceVerify() {
        val client = LongLinkClient(ClientConfig.newBuilder().setBizId("diandian_sec_challenge").build())
        client.setMessageReceiver(object : MessageReceiver {
            override fun onMessage(messages: List<DownMessage>) {
                XHSLog.debugAppLog("AntiSpamWalifyHandler", "onMessage messages:${messages}")
                messages.forEach {
                    XHSLog.debugAppLog("AntiSpamWalifyHandler", "onMessage message:${it}")
                    val messageStr: String
                    try {
                        // A null body is passed on as an empty string; otherwise the bytes are
                        // decoded with the platform default charset.
                        messageStr = if (it.body != null) String(it.body!!) else ""
                    } catch (throwable: Throwable) {
                        // If decoding throws, the raw body is logged as Base64 and only this
                        // message is skipped; the rest of the batch is still delivered.
                        val base64String = String(Base64.encode(it.body, Base64.DEFAULT))
                        XHSLog.debugAppLog(
                            "AntiSpamWalifyHandler",
                            "onMessage tracker messageId:${it.messageId ?: ""}  base64:$base64String"
                        )
                        return@forEach
                    }
                    XHSLog.debugAppLog("AntiSpamWalifyHandler", "Tiny.onLongLinkMessage")
                    Tiny.onLongLinkMessage(messageStr)
                }
            }
        })
        client.start()
    }

    fun isVerifyRequired(code: Int): Boolean {
        // Only these two statuses make the interceptor start the captcha flow; any other code is
        // passed straight through.
        return code == 461 || code == 471
    }

    private fun trackInfo(
        action: String,
        rid: String,
        code: Int,
        success: Boolean,
        type: String,
        uuidValue: String,
        fromValue: String
    ) {
        // Each call builds and sends one infra_anti_spam_captcha event inside
        // TrackerUtils.executeAsync rather than on the calling thread's own path.
        TrackerUtils.executeAsync {
            Apm.obtainBuilder().setMeasurement("infra_anti_spam_captcha").infraAntiSpamCaptcha {
                setMeasurementId(1039)
                setSampleRate(1f)
                setAction(action)
                setRid(rid)
                setCode(code)
                setSuccess(success)
                setType(type)
                setUuid(uuidValue)
                setFrom(fromValue)
            }.sendPb()
        }

    }

    /**
     * 过验证码
     * @param sourceSite  接口地址
     * @return 是否成功拉起验证
     */
    fun launchConfirm(
            isDebug: Boolean,
            from: String,
            sourceSite: String,
            activity: Activity?,
            responseProvider: ResponseProvider,
            listener: CaptchaResultListener?
    ): Boolean {
        // The response status becomes option.style, so a 461 challenge and a 471 challenge launch
        // with different styles.
        val code = responseProvider.getResponseCode()
        val option = Option()
        option.style = code
        option.retryCount = 20
        option.sessionId = from
        option.scene =
                sourceSite //接口名称
        option.token = DeviceUtils.getAppDeviceId()
        option.language =
                AppUtils.getLanguage()
        option.timeout =
                AppUtils.getTimeout(option.language)
        // Tries the camel-case name and then the lowercase one; the second lookup only matters for
        // providers whose header lookup is case-sensitive.
        var verifyUuid = responseProvider.getHeader("verifyUuid")
        if (TextUtils.isEmpty(verifyUuid)) {
            verifyUuid = responseProvider.getHeader("verifyuuid")
        }
        // A missing uuid is reported to the listener and tracked, but the launch still goes ahead
        // with an empty region.
        if (TextUtils.isEmpty(verifyUuid)) {
            listener?.onError("null", "no verify uuid!", ConfirmResult.NO_VERIFY_UUID.code)
            trackInfo("noUuid", "", ConfirmResult.NO_VERIFY_UUID.code, false, "", "", from)
            verifyUuid = ""
        }
        option.region = verifyUuid
        // Resolution order is verifyType, then verifytype, else report noType and use 102. For
        // example, with neither header present the value is 102; a value of 101 is mapped to mode
        // 102 below, while 103 stays 103.
        val verifyType = responseProvider.getHeader("verifyType")?.toInt()?.let {
            it
        } ?: responseProvider.getHeader("verifytype")?.toInt() ?: run {
            listener?.onError(
                    option.region,
                    "no verify type!",
                    ConfirmResult.NO_VERIFY_TYPE.code
            )
            trackInfo("noType", "", ConfirmResult.NO_VERIFY_TYPE.code, false, "", option.region, from)
            102
        }
        option.mode = if (verifyType == 101) 102 else verifyType
        var verifyMsg = responseProvider.getHeader("verifyMsg")
        if (TextUtils.isEmpty(verifyMsg)) {
            verifyMsg = responseProvider.getHeader("verifymsg")
        }
        // nonce is set only when a message header is present, so an absent header leaves the
        // Option's own value.
        if (!TextUtils.isEmpty(verifyMsg)) {
            option.nonce = verifyMsg
        }
        // The wrapper tracks each result callback with the region and from values, then forwards
        // it to listener if one was given; with no listener, onCheckNext answers true.
        val launchResult = WalifyConfirm.launch(isDebug, activity, option, object : CaptchaResultListener() {
            override fun onFinished(canceled: Boolean) {
                trackInfo("onClose", "", 0, canceled, "", option.region, from)
                listener?.onFinished(canceled)
            }

            override fun onCheckNext(verifyType: String?, code: Int): Boolean {
                trackInfo(
                        "onFailed",
                        verifyType ?: "",
                        0,
                        false,
                        code.toString(),
                        option.region,
                        from
                )
                return listener?.onCheckNext(verifyType, code) ?: true
            }

            override fun onPassed(uuid: String?) {
                trackInfo("onSuccess", uuid ?: "", 0, true, "", option.region, from)
                listener?.onPassed(uuid)
            }

            override fun onStart() {
                trackInfo("onInit", "", 0, false, "", option.region, from)
                listener?.onStart()
            }

            override fun onStatus(readyType: String) {
                trackInfo("onReady", "", 0, false, readyType, option.region, from)
                listener?.onStatus(readyType)
            }

            override fun onError(uuid: String, msg: String?, code: Int) {
                trackInfo("onError", "", code, false, msg ?: "", option.region, from)
                listener?.onError(uuid, msg, code)
            }
        }, object : CaptchaLayoutCallback() {
            override fun onLayoutCreate(context: Context) {
            }
        })
        // Any launch result other than SUCCESS is reported to the listener and tracked by its
        // name. Returning false tells the interceptor not to re-send the request.
        if (launchResult != LaunchResult.SUCCESS) {
            listener?.onError(
                    option.region, "launch failed: $launchResult",
                    ConfirmResult.NO_VERIFY_TYPE.code
            )
            trackInfo("launchFailed", "", 0, false, launchResult.name, option.region, from)
            return false
        }
        return true
    }
}
