/*
 * Wraps a failed route request: the error, the original request if any, an error code and an
 * optional navigation track. The code passed to the constructor is only a default, because init
 * replaces it whenever the error is one of the listed exception types. When a track is attached
 * later, router tags are copied into it for not-found errors. Equality and hashing cover all four
 * values.
 */
package com.lorvodex.component.impl.data

import com.lorvodex.component.error.BuildRequestFailException
import com.lorvodex.component.error.FrameException
import com.lorvodex.component.error.InterceptedOperationException
import com.lorvodex.component.error.RepeatRequestException
import com.lorvodex.component.error.TargetInNotLoadedPluginException
import com.lorvodex.component.error.ignore.ActivityResultException
import com.lorvodex.component.error.ignore.InterceptorNotFoundException
import com.lorvodex.component.error.ignore.TargetActivityNotFoundException
import com.lorvodex.component.impl.NavigateTrack
import com.lorvodex.component.impl.RouterCenter
import com.lorvodex.component.impl.RouterRequest

class RouterErrorResult(
    val originalRequest: RouterRequest?,
    val error: Throwable,
    errorCode: RouterErrorCode = RouterErrorCode.UNKNOWN_ERROR,
    private var navigateInfo: NavigateTrack? = null
) {

    /**
     * Kept mutable so init can replace it. It keeps the passed code only when the error matches
     * none of the type checks below.
     */
    var errorCode: RouterErrorCode = errorCode

    /**
     * The checks run in order and the first match wins, so an error that is an instance of more
     * than one listed type gets the earlier code.
     */
    init {
        // The error type decides the code, overriding the one passed in
        if (error is BuildRequestFailException) {
            this.errorCode = RouterErrorCode.BUILD_REQUEST_ERROR
        } else if (error is TargetActivityNotFoundException) {
            this.errorCode = RouterErrorCode.NOT_FOUND_ROUTER
        } else if (error is TargetInNotLoadedPluginException) {
            this.errorCode = RouterErrorCode.FOUND_IN_NOT_LOADED_PLUGIN
        } else if (error is RepeatRequestException) {
            this.errorCode = RouterErrorCode.REPEAT_REQUEST_IN_SHORT_TIME
        } else if (error is ActivityResultException) {
            this.errorCode = RouterErrorCode.GET_ACTIVITY_RESULT_ERROR
        } else if (error is FrameException) {
            this.errorCode = RouterErrorCode.FRAME_ERROR
        } else if (error is InterceptorNotFoundException) {
            this.errorCode = RouterErrorCode.NOT_FOUND_INTERCEPTOR
        } else if (error is InterceptedOperationException) {
            this.errorCode = RouterErrorCode.INTERCEPTED_BY_INTERCEPTOR
        }

    }

    /**
     * Tags the track only when the code is NOT_FOUND_ROUTER. For example, an error of type
     * TargetActivityNotFoundException gets the tags, and a FrameException does not.
     */
    fun setNavigateInfo(navigateInfo: NavigateTrack) {
        if (errorCode == RouterErrorCode.NOT_FOUND_ROUTER) {
            navigateInfo.setTags(RouterCenter.getRouterTags())
        }
        this.navigateInfo = navigateInfo
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RouterErrorResult) {
            return false
        }
        if (originalRequest != other.originalRequest) {
            return false
        }
        if (error != other.error) {
            return false
        }
        if (errorCode != other.errorCode) {
            return false
        }
        if (navigateInfo != other.navigateInfo) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null originalRequest hashes to 0 through Kotlin's nullable hashCode. This matches
        // equals, which treats two null requests as equal.
        var result = originalRequest.hashCode()
        result = 31 * result + error.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + (navigateInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RouterErrorResult(originalRequest=$originalRequest, error=$error, errorCode=$errorCode, navigateInfo=$navigateInfo)"
    }
}
