/*
 * Holds payment helpers. Two checks build a WeChat SDK API object, register it under
 * PayConstants.channel and compare its reported supported-API level with a fixed threshold. Two
 * more ask AppUtils whether a fixed package is installed. generatePayId writes a new id into the
 * shared lastPayId instead of returning it, so it must be called before lastPayId is read for a
 * new payment; until then the field holds "default".
 */
package com.lorvodex.xhs.pay.lib.utils

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.pay.lib.conts.PayConstants
import com.lorvodex.xhs.pay.lib.entities.PayType
import java.util.UUID
import kotlin.jvm.JvmStatic

object PayUtils {

    /**
     * Every generatePayId call overwrites this, and readers see whichever id was generated last.
     */
    var lastPayId: String = "default"

    @JvmStatic
    fun isWxPayApiSupportedForActivity(activity: Activity): Boolean {
        val api = WXAPIFactory.createWXAPI(activity, PayConstants.channel, false)
        api.registerApp(PayConstants.channel)
        // The Context variant below compares against a different, larger threshold, so the two
        // checks can disagree for the same installed client.
        return api.wxAppSupportAPI >= 570425345
    }

    @JvmStatic
    fun isWxPayApiSupported(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(context, PayConstants.channel, false)
        api.registerApp(PayConstants.channel)
        return api.wxAppSupportAPI >= 620889344
    }

    /**
     * Builds "<uuid>_<tag>_<millis>"; for example, WeiXinFree gives "<uuid>_wx_free_<millis>". The
     * when is an exhaustive expression over PayType, so a new PayType constant will not compile
     * until it gets a branch here.
     */
    fun generatePayId(payType: PayType) {
        val uuid = UUID.randomUUID()
        val currentTimeMillis = System.currentTimeMillis()
        lastPayId = when (payType) {
            PayType.AliPay -> "${uuid}_ali_${currentTimeMillis}"
            PayType.WeiXin -> "${uuid}_wx_${currentTimeMillis}"
            PayType.Google -> "${uuid}_google_${currentTimeMillis}"
            PayType.UnionPay -> "${uuid}_union_${currentTimeMillis}"
            PayType.WeiXinFree -> "${uuid}_wx_free_${currentTimeMillis}"
            PayType.OVERSEA -> "${uuid}_oversea_${currentTimeMillis}"
        }
    }

    @JvmStatic
    fun isAlipayInstalled(context: Context): Boolean {
        // Delegates to AppUtils with a fixed package name.
        return AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")
    }

    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean {
        return AppUtils.isAppInstalled(context, "com.tencent.mm")
    }
}
