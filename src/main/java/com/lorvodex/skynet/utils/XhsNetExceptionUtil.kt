/*
 * Turns an exception into a negative error code by checking its type against one fixed if-else
 * chain, grouped into the ranges listed on getErrorCode. The first matching check decides the
 * code, and an exception matching none keeps -1.
 */
package com.lorvodex.skynet.utils

import android.util.MalformedJsonException
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetConnTimeoutException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetErfuException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetHttpException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetIOException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetTTFBTimeoutException
import com.lorvodex.cronet_transport_for_okhttp.exception.CronetTotalTimeoutException
import com.lorvodex.cronet_transport_for_okhttp.exception.NetDisConnectedException
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.error.Crc32Exception
import com.lorvodex.skynet.error.ImageContentTypeException
import com.lorvodex.skynet.error.ImageFormatException
import com.lorvodex.skynet.error.NullBodyException
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import retrofit2.HttpException

object XhsNetExceptionUtil {

    /**
     * -1 ~ -999 network_framework
     * -1000 ~ -1099 network_socket
     * -1100 ~ -1199 network_ssl
     * -1200 ~ -1299 network_http
     * -1300 ~ -1399 network_convert
     * -1400 ~ -1499 json_convert
     * -1500 ~ -1599 network_other
     */
    fun getErrorCode(e: Exception): Int {
        // When PatchProxy reports the call as supported, its result is returned as the code and
        // the chain below is skipped.
        val result = PatchProxy.proxy1Para(e, this, XhsNetExceptionUtil::class.java, 40791)
        if (result.isSupported) return result.result as Int
        // This default is kept for an exception matching no check, e.g.
        // java.util.concurrent.TimeoutException, which is neither an IOException nor a
        // RuntimeException.
        var errCode = -1
        // The first match wins, so each subclass must come before its superclass.
        // SocketTimeoutException is an InterruptedIOException yet gets -1001, and
        // ConnectException, NoRouteToHostException and PortUnreachableException precede
        // SocketException's -1005. The SSLException subtypes precede -1104, and Gson's
        // JsonSyntaxException and JsonIOException precede JsonParseException's -1403.
        // IllegalStateException and SecurityException precede RuntimeException's -1504, and
        // MalformedURLException and the earlier java.io and java.net types are claimed before the
        // IOException fallback. Moving RuntimeException above IllegalStateException would turn
        // every IllegalStateException into -1504.
        if (e is NetDisConnectedException) errCode = -1000
        else if (e is SocketTimeoutException) errCode = -1001
        else if (e is NoRouteToHostException) errCode = -1002
        else if (e is PortUnreachableException) errCode = -1003
        else if (e is ConnectException) errCode = -1004
        else if (e is SocketException) errCode = -1005
        else if (e is InterruptedIOException) errCode = -1006
        else if (e is CronetTotalTimeoutException) errCode = -1007
        else if (e is CronetConnTimeoutException) errCode = -1008
        else if (e is CronetTTFBTimeoutException) errCode = -1009
        else if (e is SSLHandshakeException) errCode = -1101
        else if (e is SSLPeerUnverifiedException) errCode = -1102
        else if (e is SSLProtocolException) errCode = -1103
        else if (e is SSLException) errCode = -1104
        else if (e is UnknownHostException) errCode = -1201
        else if (e is ConnectionShutdownException) errCode = -1202
        else if (e is ProtocolException) errCode = -1203
        else if (e is StreamResetException) errCode = -1204
        else if (e is EOFException) errCode = -1205
        else if (e is NullBodyException) errCode = -1207
        else if (e is ServerError) errCode = -1208
        else if (e is Crc32Exception) errCode = -1301
        else if (e is HttpException) errCode = -1302
        else if (e is CronetHttpException) errCode = -1303
        else if (e is CronetErfuException) errCode = -1304
        else if (e is CronetIOException) errCode = -1305
        else if (e is ImageFormatException) errCode = -1306
        else if (e is ImageContentTypeException) errCode = -1307
        else if (e is JsonSyntaxException) errCode = -1401
        else if (e is JsonIOException) errCode = -1402
        else if (e is JsonParseException) errCode = -1403
        else if (e is MalformedJsonException) errCode = -1404
        else if (e is JsonDataException) errCode = -1405
        else if (e is JsonEncodingException) errCode = -1406
        else if (e is IllegalStateException) errCode = -1501
        else if (e is SecurityException) errCode = -1502
        else if (e is MalformedURLException) errCode = -1503
        else if (e is RuntimeException) errCode = -1504
        else if (e is IOException) {
            // Only IOExceptions that no earlier check claimed reach here. A message containing
            // "Canceled", matched case-sensitively, gives -1505, while a null message or any other
            // text gives -1506.
            errCode = if (e.message?.contains("Canceled") == true) -1505 else -1506
        }
        return errCode
    }
}
