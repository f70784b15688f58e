/*
 * Supplies one lazily built, shared OkHttpClient with a referer interceptor and 10 s, 20 s and 40
 * s connect, read and write timeouts. It also supplies a base progress subscriber that leaves
 * onNext to subclasses and ignores completion and errors.
 */
package com.lorvodex.skynet.utils

import com.lorvodex.robust.PatchProxy
import io.reactivex.FlowableSubscriber
import okhttp3.OkHttpClient
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

@Deprecated("")
object DownloadHelper {

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addReferer()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(20000L, TimeUnit.MILLISECONDS)
            .writeTimeout(40000L, TimeUnit.MILLISECONDS)
            .build()
    }

    abstract class ProgressSubscriber : FlowableSubscriber<Int> {
        override fun onSubscribe(s: Subscription) =
            if (PatchProxy.proxyVoid1Para(s, this, ProgressSubscriber::class.java, 40190)) {
                // do nothing!
            } else {
                // Long.MAX_VALUE means unbounded demand, so upstream may emit every progress value
                // without waiting for further requests.
                s.request(Long.MAX_VALUE)
            }

        override fun onComplete() {

        }

        override fun onError(t: Throwable?) {

        }
    }
}
