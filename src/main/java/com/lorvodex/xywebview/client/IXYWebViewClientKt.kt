/*
 * Converts WebView callback objects into the library's XY entity interfaces, in one case into the
 * platform WebResourceRequest instead; sources are the platform android.webkit package and a
 * second SDK that uses the same type names. Every adapt function, and every method of the wrappers
 * it returns, first calls PatchProxy; when PatchProxy reports isSupported, or a void call returns
 * true, PatchProxy's outcome is used and the body below is skipped. Otherwise most adapters return
 * an anonymous object with no state of its own, which forwards each call to the receiver through
 * this@adapt, so reads stay live and actions reach the original handler. Only the
 * WebResourceResponse adapter copies values into a new object. @file:JvmName fixes the name of the
 * facade class that fileClass resolves to and that the top-level functions pass to PatchProxy.
 */
@file:JvmName("IXYWebViewClientKt")

package com.lorvodex.xywebview.client

import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Build
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import androidx.annotation.RequiresApi

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.entities.XYClientCertRequest
import com.lorvodex.xywebview.entities.XYHttpAuthHandler
import com.lorvodex.xywebview.entities.XYSslError
import com.lorvodex.xywebview.entities.XYSslErrorHandler
import com.lorvodex.xywebview.entities.XYWebResourceError
import com.lorvodex.xywebview.entities.XYWebResourceResponse

import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate

// The file facade class hosting these functions; it has no Kotlin class literal.
private val fileClass: Class<*> = object {}.javaClass.enclosingClass

/**
 * Builds a new XYWebResourceResponse from mimeType, encoding and the same data stream object, then
 * sets the headers, status code and reason phrase. These values are read once, when adapt runs,
 * unlike the wrappers below, which delegate on every call.
 */
fun WebResourceResponse.adapt(): XYWebResourceResponse {
    // A top-level extension function has no instance, so the receiver goes first, followed by null
    // and the facade class. The wrapper methods below pass the wrapper itself and its javaClass
    // instead.
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33517)
    // When isSupported is true, PatchProxy supplies the whole result, so no copy or wrapper is
    // built.
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYWebResourceResponse
    }
    // Status code and reason phrase are assigned after construction because the constructor takes
    // only the three content values.
    return XYWebResourceResponse(mimeType, encoding, data).also {
        it.responseHeaders = responseHeaders
        it.statusCode = statusCode
        it.reasonPhrase = reasonPhrase
    }
}

/**
 * Wraps the platform HttpAuthHandler so callers that hold only an XYHttpAuthHandler can still
 * answer the auth challenge; proceed and cancel reach the original handler unless PatchProxy
 * intercepts them.
 */
fun HttpAuthHandler.adapt(): XYHttpAuthHandler {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33518)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYHttpAuthHandler
    }
    return object : XYHttpAuthHandler {
        override fun proceed(username: String, password: String) {
            // A true return from proxyVoid2Para means the call was handled there, so the original
            // handler is left untouched.
            if (PatchProxy.proxyVoid2Para(
                    username,
                    password,
                    this,
                    javaClass,
                    33413
                )
            ) {
                return
            }
            // Inside the object, this is the wrapper, so this@adapt is needed to reach the wrapped
            // handler that receives the credentials.
            this@adapt.proceed(username, password)
        }

        override fun cancel() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33412
                )
            ) {
                return
            }
            this@adapt.cancel()
        }

        override fun useHttpAuthUsernamePassword(): Boolean {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33410
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.useHttpAuthUsernamePassword()
        }

    }
}

/**
 * Wraps the platform SslErrorHandler. Each of cancel and proceed is forwarded to the receiver
 * unless PatchProxy intercepts it, so the decision made through the wrapper reaches the original
 * handler.
 */
fun SslErrorHandler.adapt(): XYSslErrorHandler {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33519)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYSslErrorHandler
    }
    return object : XYSslErrorHandler {
        override fun cancel() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33419
                )
            ) {
                return
            }
            this@adapt.cancel()
        }


        override fun proceed() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33418
                )
            ) {
                return
            }
            this@adapt.proceed()
        }
    }
}

/**
 * Gives the second SDK's SslErrorHandler the same wrapper shape, so code that uses
 * XYSslErrorHandler needs no branch on which package the handler came from.
 */
fun com.zenlafen.web.sdk.webkit.SslErrorHandler.adapt(): XYSslErrorHandler {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33520)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYSslErrorHandler
    }
    return object : XYSslErrorHandler {
        override fun cancel() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33423
                )
            ) {
                return
            }
            this@adapt.cancel()
        }

        override fun proceed() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33421
                )
            ) {
                return
            }
            this@adapt.proceed()
        }
    }
}

/**
 * Unlike the other adapters, this one maps the second SDK's request onto the platform
 * android.webkit.WebResourceRequest interface instead of an XY entity, so code written against the
 * platform type can consume it. Every getter forwards to the receiver at call time.
 */
fun com.zenlafen.web.sdk.webkit.WebResourceRequest.adapt(): WebResourceRequest {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33521)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as WebResourceRequest
    }
    return object : WebResourceRequest {
        override fun getUrl(): Uri {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33425
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Uri
            }
            return this@adapt.url
        }

        override fun isForMainFrame(): Boolean {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33426
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.isForMainFrame
        }

        override fun isRedirect(): Boolean {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33427
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.isRedirect
        }

        override fun hasGesture(): Boolean {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33428
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.hasGesture()
        }

        override fun getMethod(): String {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33429
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as String
            }
            return this@adapt.method
        }

        override fun getRequestHeaders(): Map<String, String> {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33430
            )
            if (patchProxyResult0.isSupported) {
                // Type erasure makes this cast unchecked; a patched result is assumed to be a
                // Map<String, String>.
                return patchProxyResult0.result as Map<String, String>
            }
            return this@adapt.requestHeaders
        }

    }
}

/**
 * Wraps the platform SslError. Because the wrapper keeps no state, addError changes the receiver
 * itself, so a later hasError or getPrimaryError on either object sees the added code.
 */
fun SslError.adapt(): XYSslError {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33522)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYSslError
    }
    return object : XYSslError {
        override fun getCertificate(): SslCertificate? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33436
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as SslCertificate?
            }
            return this@adapt.certificate
        }

        override fun addError(error: Int): Boolean {

            // The error code is passed on unchanged, and the receiver's own Boolean result is
            // returned.
            val patchProxyResult0 =
                PatchProxy.proxy1Para(
                    error,
                    this,
                    javaClass,
                    33438
                )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.addError(error)
        }

        override fun getUrl(): String? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33444
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as String?
            }
            return this@adapt.url
        }

        override fun getPrimaryError(): Int {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33442
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Int
            }
            return this@adapt.primaryError
        }

        override fun hasError(error: Int): Boolean {
            val patchProxyResult0 =
                PatchProxy.proxy1Para(
                    error,
                    this,
                    javaClass,
                    33440
                )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Boolean
            }
            return this@adapt.hasError(error)
        }

    }
}

/**
 * Wraps the second SDK's WebResourceError; errorCode and description are read from the receiver on
 * each call rather than captured when adapt runs.
 */
fun com.zenlafen.web.sdk.webkit.WebResourceError.adapt(): XYWebResourceError {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33524)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYWebResourceError
    }
    return object : XYWebResourceError {
        override fun getErrorCode(): Int {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33460
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Int
            }
            return this@adapt.errorCode
        }


        override fun description(): CharSequence {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33462
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as CharSequence
            }
            return this@adapt.description
        }

    }
}

/**
 * Platform counterpart of the adapter above, with the same two forwarding getters.
 */
fun android.webkit.WebResourceError.adapt(): XYWebResourceError {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33525)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYWebResourceError
    }
    return object : XYWebResourceError {
        /**
         * The platform getters this delegates to need API 23 (M), so the annotation passes that
         * requirement on to callers of the wrapper.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        override fun getErrorCode(): Int {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33478
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Int
            }
            return this@adapt.errorCode
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun description(): CharSequence {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33480
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as CharSequence
            }
            return this@adapt.description
        }

    }
}

/**
 * Wraps the platform ClientCertRequest. The four getters read the request's key types, principals,
 * host and port, and proceed, ignore and cancel are each forwarded so the receiver gets the chosen
 * answer.
 */
fun ClientCertRequest.adapt(): XYClientCertRequest {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33528)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYClientCertRequest
    }
    return object : XYClientCertRequest {
        override fun getKeyTypes(): Array<String>? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33494
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Array<String>?
            }
            return this@adapt.keyTypes
        }

        override fun getPrincipals(): Array<Principal>? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33495
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Array<Principal>?
            }
            return this@adapt.principals
        }

        override fun getHost(): String? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33497
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as String?
            }
            return this@adapt.host
        }

        override fun getPort(): Int {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33498
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Int
            }
            return this@adapt.port
        }

        /**
         * privateKey and chain may be null and are handed to the receiver as given, with no checks
         * here.
         */
        override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) {
            if (PatchProxy.proxyVoid2Para(
                    privateKey,
                    chain,
                    this,
                    javaClass,
                    33499
                )
            ) {
                return
            }
            this@adapt.proceed(privateKey, chain)
        }

        override fun ignore() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33500
                )
            ) {
                return
            }
            this@adapt.ignore()
        }

        override fun cancel() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33503
                )
            ) {
                return
            }
            this@adapt.cancel()
        }

    }
}

/**
 * Second-SDK version of the ClientCertRequest adapter; its members and forwarding match the
 * platform one, differing only in receiver type and PatchProxy constants.
 */
fun com.zenlafen.web.sdk.webkit.ClientCertRequest.adapt(): XYClientCertRequest {
    val patchProxyResult =
        PatchProxy.proxy1Para(this, null, fileClass, 33530)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as XYClientCertRequest
    }
    return object : XYClientCertRequest {
        override fun getKeyTypes(): Array<String>? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33395
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Array<String>?
            }
            return this@adapt.keyTypes
        }

        override fun getPrincipals(): Array<Principal>? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33396
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Array<Principal>?
            }
            return this@adapt.principals
        }

        override fun getHost(): String? {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33397
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as String?
            }
            return this@adapt.host
        }

        override fun getPort(): Int {
            val patchProxyResult0 = PatchProxy.proxy0Para(
                this, javaClass, 33399
            )
            if (patchProxyResult0.isSupported) {
                return patchProxyResult0.result as Int
            }
            return this@adapt.port
        }

        override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) {
            if (PatchProxy.proxyVoid2Para(
                    privateKey,
                    chain,
                    this,
                    javaClass,
                    33401
                )
            ) {
                return
            }
            this@adapt.proceed(privateKey, chain)
        }

        override fun ignore() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33403
                )
            ) {
                return
            }
            this@adapt.ignore()
        }

        override fun cancel() {
            if (PatchProxy.proxyVoid0Para(
                    this, javaClass, 33405
                )
            ) {
                return
            }
            this@adapt.cancel()
        }

    }
}
