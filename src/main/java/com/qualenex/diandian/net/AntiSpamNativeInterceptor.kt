/*
 * Retries requests that the server answers with a verification status: it shows a captcha through
 * AntiSpamWalifyHandler.launchConfirm and, once the user passes, re-sends the request with the
 * response's VerifyUuid in the x-re-post header. The loop repeats while each new response still
 * needs verification. It returns the last response received, which is the challenge response
 * itself when verification is not passed.
 */
package com.qualenex.diandian.net

import com.lorvodex.tiny.walify.CaptchaResultListener
import com.lorvodex.utils.XYUtilsCenter
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okio.AsyncTimeout

class AntiSpamNativeInterceptor : Interceptor {

    companion object {
        val REPOST_HEADER = "x-re-post"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)
        var code = response.code()
        if (!AntiSpamWalifyHandler.isVerifyRequired(code)) {
            return response
        }
        // 验证期间暂停调用超时计时，重新请求前再恢复
        val callTimeout = chain.call().timeout() as AsyncTimeout?
        do {
            callTimeout?.exit()
            var confirmSuccess = false
            val success = AntiSpamWalifyHandler.launchConfirm(
                true,
                "common",
                request.url().toString(),
                XYUtilsCenter.getActivityLifecycle().getTopActivity(),
                object : AntiSpamWalifyHandler.ResponseProvider {
                    // Reads the captured var, so each round sees the status of the latest response
                    // rather than the first one.
                    override fun getResponseCode(): Int {
                        return code
                    }

                    override fun getHeader(name: String): String? {
                        return response.header(name)
                    }
                },
                object : CaptchaResultListener() {
                    override fun onPassed(uuid: String?) {
                        confirmSuccess = true
                    }
                }
            )
            // Re-sends only when the launch succeeded and onPassed has already set the flag by the
            // time launchConfirm returns; otherwise the loop ends and the challenge response is
            // returned.
            if (success && confirmSuccess) {
                // OkHttp header lookup ignores case; with no uuid, a header left from an earlier
                // round is removed rather than sent again.
                val uuid = response.header("VerifyUuid")
                request = if (null != uuid) {
                    request.newBuilder().header(REPOST_HEADER, uuid).build()
                } else {
                    request.newBuilder().removeHeader(REPOST_HEADER).build()
                }
                // Closes the challenge response before proceeding again, so its body and
                // connection are not left open.
                response.close()

                callTimeout?.enter()
                response = chain.proceed(request)
                code = response.code()
            } else {
                break
            }
        } while (AntiSpamWalifyHandler.isVerifyRequired(code))

        return response
    }
}
