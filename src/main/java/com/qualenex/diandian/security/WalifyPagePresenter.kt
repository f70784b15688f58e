package com.qualenex.diandian.security

import android.app.Activity
import android.os.Bundle
import com.lorvodex.tiny.walify.CaptchaData
import com.lorvodex.tiny.walify.CaptchaResultListener
import com.lorvodex.tiny.walify.WalifyConfirm
import com.lorvodex.tiny.walify.WalifySchemeParser
import com.lorvodex.tiny.walify.data.ConfirmResult
import com.lorvodex.utils.core.UIHandler

/**
 * Walify 验证码页面的 presenter。
 *
 *  1. 从 intent 中取出 CaptchaData；
 *  2. 创建 WalifySchemeParser，并把验证码回调转发给原始监听器；
 *  3. 跟踪“已结束”状态，既支持正常 finish 路径，也提供兜底关闭入口。
 */
class WalifyPagePresenter(private val activity: Activity) : IWalifyPage {

    /**
     * Stays null when the intent carries no CaptchaData; the page then finishes without building a
     * parser.
     */
    private var captchaData: CaptchaData? = null
    private var schemeParser: WalifySchemeParser? = null
    private var finished = false

    /**
     * Idempotent: the parser's d() runs at most once, however many finish paths fire.
     */
    fun markFinished() {
        if (finished) {
            return
        }
        finished = true
        schemeParser?.d()
    }

    fun initCaptcha(savedInstanceState: Bundle?) {
        if (captchaData == null) {
            captchaData = WalifyConfirm.DataHolder.a(activity.intent)
            if (captchaData == null) {
                activity.finish()
                return
            }
        }
        // Built once per presenter, so a repeated initCaptcha reuses the same parser and
        // callbacks.
        if (schemeParser == null) {
            val listener = captchaData!!.b!!
            schemeParser = WalifySchemeParser(
                captchaData!!.a!!.j()!!,
                object : CaptchaResultListener() {
                    // If the original listener declines with false, the page also closes.
                    override fun c(url: String?, count: Int): Boolean {
                        val go = listener.c(url, count)
                        if (!go) {
                            scheduleFinish()
                        }
                        return go
                    }

                    // After forwarding, this callback always closes the page.
                    override fun f(url: String?) {
                        listener.f(url)
                        scheduleFinish()
                    }

                    override fun a(passed: Boolean) {
                        listener.a(passed)
                    }

                    override fun b(captchaUuid: String, message: String?, exception: Int) {
                        listener.b(captchaUuid, message, exception)
                    }

                    override fun d() {
                        listener.d()
                    }

                    override fun e(type: String) {
                        listener.e(type)
                    }
                },
            )
            schemeParser!!.h()
        }
        // Runs on every call, even when the parser already exists.
        captchaData!!.c!!.b(activity)
    }

    // 页面尚未结束时，在主线程上关闭页面
    private fun scheduleFinish() {
        if (finished) {
            return
        }
        UIHandler.a {
            // Checked again on the main thread, because finish() may have run between posting and
            // running.
            if (!finished) {
                activity.finish()
            }
        }
    }

    override fun onWalifyResult(result: String?) {
        schemeParser?.l(result)
    }

    /**
     * All four fields go into one message, always sent with the UNKNOWN_ERROR code.
     */
    fun reportError(bundleType: String?, path: String?, canRetry: Boolean, errMsg: String) {
        schemeParser?.e(
            "bundleType = [$bundleType], path = [$path], canRetry = [$canRetry], errMsg = [$errMsg]",
            ConfirmResult.UNKNOWN_ERROR.code,
        )
    }

    /**
     * Null-safe because onDestroy can follow an early finish that left no CaptchaData.
     */
    fun dismissLayout() {
        captchaData?.c?.c(activity)
    }

    fun reportViewAppear() {
        schemeParser?.i("rn_view_appear")
    }
}
