/*
 * Global handlers that turn server error codes and thrown exceptions into toasts; BaseRepository
 * calls them when global handling is on.
 */
@file:JvmName("HttpErrorKt")

package com.qualenex.common.network

import com.google.gson.JsonParseException
import com.qualenex.common.widgets.CommonToast
import com.lorvodex.skynet.utils.ServerError
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

fun handlingApiExceptions(code: Int?, msg: String?): Unit? =
    when (code) {
        // Token expiry always shows a toast and falls back to the enum text when msg is null.
        HttpError.TOKEN_EXPIRE.code -> {
            CommonToast.showToast(msg ?: HttpError.TOKEN_EXPIRE.errorMsg)
        }
        HttpError.PARAMS_ERROR.code -> {
            msg?.let {
                CommonToast.showToast(it)
            }
        }
        HttpError.SEND_FAST.code -> {
            msg?.let {
                CommonToast.showToast(it)
            }
        }
        // Code -1 shows a fixed busy message instead of the server text, and only when msg is
        // non-null.
        HttpError.COMMON_ERROR.code -> {
            msg?.let {
                CommonToast.showToast("系统繁忙，请稍后再试")
            }
        }
        // Review failure and unknown codes show nothing.
        HttpError.REVIEW_FAIL.code -> {
        }
        else -> {
        }
    }

fun handlingExceptions(e: Throwable) {
    when {
        e is HttpException -> {
        }
        e is CancellationException -> {
            //ignore error
        }
        e is SocketTimeoutException -> {
        }
        // A refused connection and an unknown host show the same retry message.
        e is ConnectException -> {
            CommonToast.showToast("加载失败，请重试")
        }
        e is UnknownHostException -> {
            CommonToast.showToast("加载失败，请重试")
        }
        e is JsonParseException -> {
            //数据解析异常
        }
        // ServerError shows its own message, or a fixed network-error text when that message is
        // null or empty.
        e is ServerError -> {
            CommonToast.showToast(
                if (e.message.isNullOrEmpty()) "网络异常" else e.message.toString()
            )
        }
        else -> {

        }
    }
}
