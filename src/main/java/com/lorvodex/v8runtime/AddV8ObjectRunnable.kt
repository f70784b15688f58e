/*
 * Creates an empty JavaScript object and binds it under key on the engine's global object.
 */
package com.lorvodex.v8runtime

import com.eclipsesource.v8.V8Object
import io.sentry.android.core.SentryLogcatAdapter

class AddV8ObjectRunnable : Runnable {
    lateinit var proxy: RedV8Proxy
    lateinit var key: String
    override fun run() {
        try {
            val obj = V8Object(proxy.v8)
            try {
                proxy.v8!!.add(key, obj)
            } finally {
                // Frees only this Java handle; the global property keeps the object.
                obj.release()
            }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("RedV8Proxy", e.toString())
        }
    }
}
