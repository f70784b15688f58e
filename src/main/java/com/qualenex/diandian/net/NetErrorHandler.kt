/*
 * Turns the Throwable of a failed request into one toast chosen by exception type, then logs it.
 * Network errors get their own strings, HttpException is mapped by status range, and JSON errors
 * share the generic message used for anything else.
 */
package com.qualenex.diandian.net

import android.content.Context
import android.util.MalformedJsonException
import com.google.gson.JsonParseException
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import io.sentry.android.core.SentryLogcatAdapter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

class NetErrorHandler (val mContext: Context) {

    fun handleException(throwable: Throwable){
        when (throwable) {
            is ConnectException -> {
                showErrorToast(mContext.getString(R.string.net_connection_ex))
            }
            is UnknownHostException -> {
                showErrorToast(mContext.getString(R.string.net_host_ex))
            }
            is SocketTimeoutException -> {
                showErrorToast(mContext.getString(R.string.net_socket_time_out))
            }
            is SSLHandshakeException -> {
                showErrorToast(mContext.getString(R.string.net_ssl_handle_fail))
            }
            is HttpException -> {
                // Only HttpException carries a status code, so only this branch uses
                // getHttpErrorMessage.
                showErrorToast(getHttpErrorMessage(throwable.code()))
            }
            is JsonParseException -> {
                showGenericError(throwable)
            }
            is MalformedJsonException -> {
                showGenericError(throwable)
            }
            else -> {
                showGenericError(throwable)
            }
        }
        // The logging runs after the toast for every throwable, whichever branch matched.
        SentryLogcatAdapter.e("NET_ERROR","api request failed")
        throwable.printStackTrace()
    }

    fun getHttpErrorMessage(code: Int): String {
        // The ranges are inclusive: 404 gives the 400..499 string, while 200 or 600 fall through
        // to the other-code string.
        return when (code) {
            in 300..399 -> mContext.getString(R.string.net_error_300_399)
            in 400..499 -> mContext.getString(R.string.net_error_400_499)
            in 500..599 -> mContext.getString(R.string.net_error_500_599)
            else -> mContext.getString(R.string.net_error_code_other)
        }
    }
    /**
     * Every message, specific or generic, is shown through this one toast call.
     */
    fun showErrorToast(msg: String) {
        CommonToast.showToast(msg)
    }

    fun showGenericError(exception: Throwable) {
        showErrorToast(mContext.getString(R.string.net_net_other_ex))
    }
}
