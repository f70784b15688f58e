/*
 * Runs the rest of the OkHttp chain and rethrows runtime exceptions escaping it as IOException
 * subclasses, picked by exception type and message, with the original kept as cause. An
 * IOException from proceed is not caught and passes through unchanged.
 */
package com.lorvodex.skynet.okhttpfix

import android.os.Build
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.utils.annotation.TryCatchReviewed
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Response

class XYFixOkhttpInterceptor : XYOkHttpInterceptor {

    @TryCatchReviewed
    override fun intercept(chain: Interceptor.Chain): Response {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(chain, this, XYFixOkhttpInterceptor::class.java, 38654)
        // When PatchProxy reports the call as supported, its result is returned as the Response
        // and the chain is not run here.
        if (result.isSupported) {
            return result.result as Response
        }

        // The three specific catches must stay above the RuntimeException one, since all three
        // extend it and the first matching clause wins.
        try {
            return chain.proceed(chain.request())
        } catch (e: NullPointerException) {
            // Exact match only: message ssl == null gives XYSSLEqualsNullNpeIOException, while a
            // null message gives XYUnknownNpeIOException ending in message=null.
            if (e.message == "ssl == null") {
                throw XYSSLEqualsNullNpeIOException(e.message ?: "ssl == null", e)
            } else {
                throw XYUnknownNpeIOException("Unknown reason. message=" + e.message, e)

            }
        } catch (e: IllegalArgumentException) {
            val message = e.message
            // Substring match: any message containing publicsuffixes.gz is wrapped with that
            // message kept.
            if (message != null && message.contains("publicsuffixes.gz")) {
                throw XYPSRIllegalArgumentIOException(e.message ?: "unknown message", e)
            } else {
                throw XYUnknownIllegalArgumentIOException("Unknown reason. message=" + e.message, e)
            }
        } catch (e: IllegalStateException) {
            val message = e.message
            if (message != null && message.contains("port out of range")) {
                throw XYPortInvalidIllegalStateIOException(e.message ?: "unknown message", e)
            } else {
                throw XYUnknownIllegalStateIOException("Unknown reason. message=" + e.message, e)
            }
        } catch (e: RuntimeException) {
            // Android 8.1 上若原因是 SSLException，则直接抛出该原因
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                val cause = e.cause
                // SSLException already extends IOException, so the bare cause still fits the
                // IOException contract of intercept.
                if (cause is SSLException) {
                    throw cause
                } else {
                    throw XYUnknownRuntimeIOException("Unknown reason. message=" + e.message, e)
                }
            } else {
                throw XYUnknownRuntimeIOException("Unknown reason. message=" + e.message, e)
            }
        }
    }

}
