/*
 * Pairs a routing failure with the request that caused it and a category code derived from the
 * exception's class. The init block overwrites errorCode for each exception type it lists, so a
 * code passed to the constructor survives only when the error matches none of them. Because
 * errorCode sits in the primary constructor of a data class, equality and hashing compare this
 * derived code too.
 */
package com.lorvodex.component.impl

import com.lorvodex.component.error.BuildRequestFailException
import com.lorvodex.component.error.FrameException
import com.lorvodex.component.error.RepeatRequestException
import com.lorvodex.component.error.TargetInNotLoadedPluginException
import com.lorvodex.component.error.ignore.ActivityResultException
import com.lorvodex.component.error.ignore.InterceptorNotFoundException
import com.lorvodex.component.error.ignore.TargetActivityNotFoundException

data class RouterErrorResult(
    val originalRequest: RouterRequest?,
    val error: Throwable,
    var errorCode: RouterErrorCode = RouterErrorCode.UNKNOWN_ERROR
) {
    init {
        // Branches are tested top to bottom and the first match wins, so if one listed exception
        // class extended another, its position here would decide which code it gets.
        when (error) {
            is BuildRequestFailException -> {
                errorCode = RouterErrorCode.BUILD_REQUEST_ERROR
            }
            is TargetActivityNotFoundException -> {
                errorCode = RouterErrorCode.NOT_FOUND_ROUTER
            }
            is TargetInNotLoadedPluginException -> {
                errorCode = RouterErrorCode.FOUND_IN_NOT_LOADED_PLUGIN
            }
            is RepeatRequestException -> {
                errorCode = RouterErrorCode.REPEAT_REQUEST_IN_SHORT_TIME
            }
            is ActivityResultException -> {
                errorCode = RouterErrorCode.GET_ACTIVITY_RESULT_ERROR
            }
            is FrameException -> {
                errorCode = RouterErrorCode.FRAME_ERROR
            }
            is InterceptorNotFoundException -> {
                errorCode = RouterErrorCode.NOT_FOUND_INTERCEPTOR
            }
        }
    }
}
