/*
 * Reads captcha data from the host activity's intent and wraps its listener in a forwarding
 * listener given to a WalifySchemeParser. Page events such as view appear, load failure, scheme
 * results and destroy are then routed into that parser or into the layout callback. The finished
 * flag is shared by markFinished and scheduleFinish, so the parser hears of finishing once and no
 * second finish is posted afterwards. initCaptcha must run first, because the other calls act only
 * on the data and parser it creates.
 */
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
     * Stays null when the intent carries no captcha data; in that case initCaptcha finishes the
     * activity and every later call does nothing.
     */
    private var captchaData: CaptchaData? = null
    private var schemeParser: WalifySchemeParser? = null
    /**
     * Only ever set to true, by markFinished; scheduleFinish checks it before posting and again
     * inside the posted block.
     */
    private var finished = false

    /**
     * Idempotent: the parser's notifyFinished() runs at most once, however many finish paths fire.
     */
    fun markFinished() {
        if (finished) {
            return
        }
        finished = true
        schemeParser?.notifyFinished()
    }

    fun initCaptcha(savedInstanceState: Bundle?) {
        // These null checks make a repeated call reuse the data and parser already built instead
        // of reading the intent or creating a parser again.
        if (captchaData == null) {
            captchaData = WalifyConfirm.DataHolder.fromIntent(activity.intent)
            if (captchaData == null) {
                activity.finish()
                return
            }
        }
        if (schemeParser == null) {
            // The listener, option, region and layoutCallback are force-unwrapped, so captcha data
            // missing any of them throws NullPointerException here.
            val listener = captchaData!!.listener!!
            schemeParser = WalifySchemeParser(
                captchaData!!.option!!.region!!,
                object : CaptchaResultListener() {
                    override fun onCheckNext(url: String?, count: Int): Boolean {
                        val go = listener.onCheckNext(url, count)
                        if (!go) {
                            // A false from the original listener closes the page, but that same
                            // false is still returned to the parser.
                            scheduleFinish()
                        }
                        return go
                    }

                    override fun onPassed(url: String?) {
                        listener.onPassed(url)
                        scheduleFinish()
                    }

                    override fun onFinished(passed: Boolean) {
                        listener.onFinished(passed)
                    }

                    override fun onError(captchaUuid: String, message: String?, exception: Int) {
                        listener.onError(captchaUuid, message, exception)
                    }

                    override fun onStart() {
                        listener.onStart()
                    }

                    override fun onStatus(type: String) {
                        listener.onStatus(type)
                    }
                },
            )
            // The parser is already constructed at this point, so notifyCancel goes to the new
            // instance.
            schemeParser!!.notifyCancel()
        }
        captchaData!!.layoutCallback!!.onLayoutCreate(activity)
    }

    // 页面尚未结束时，在主线程上关闭页面
    private fun scheduleFinish() {
        if (finished) {
            return
        }
        UIHandler.post {
            // The flag is checked again because markFinished may run between posting and
            // execution, and the page must not be finished twice.
            if (!finished) {
                activity.finish()
            }
        }
    }

    override fun onWalifyResult(result: String?) {
        // The result string is passed through as is, and the value matchesUrl returns is not used.
        schemeParser?.matchesUrl(result)
    }

    fun reportError(bundleType: String?, path: String?, canRetry: Boolean, errMsg: String) {
        // All failure details go into one message, for example "bundleType = [a], path = [b],
        // canRetry = [true], errMsg = [x]", sent with the unknown-error code.
        schemeParser?.notifyFailure(
            "bundleType = [$bundleType], path = [$path], canRetry = [$canRetry], errMsg = [$errMsg]",
            ConfirmResult.UNKNOWN_ERROR.code,
        )
    }

    fun dismissLayout() {
        captchaData?.layoutCallback?.onLayoutDestroy(activity)
    }

    fun reportViewAppear() {
        // The RN view appearing is reported to the parser as a completion tagged "rn_view_appear".
        schemeParser?.notifyCompleted("rn_view_appear")
    }
}
