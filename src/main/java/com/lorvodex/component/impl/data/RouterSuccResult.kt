/*
 * Records a successful route: the request as first made, the request actually used, the optional
 * Intent built for the target, and a navigation track that can be replaced later. Equality and
 * hashing use all four values.
 */
package com.lorvodex.component.impl.data

import android.content.Intent
import com.lorvodex.component.impl.NavigateTrack
import com.lorvodex.component.impl.RouterRequest
import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads gives Java callers extra constructors that leave targetIntent, or both targetIntent
 * and navigateInfo, null.
 */
class RouterSuccResult @JvmOverloads constructor(
        val originalRequest: RouterRequest,
        val finalRequest: RouterRequest,
        val targetIntent: Intent? = null,
        private var navigateInfo: NavigateTrack? = null
) {


    fun setNavigateInfo(navigateInfo: NavigateTrack?) {
        this.navigateInfo = navigateInfo
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RouterSuccResult) {
            return false
        }
        if (originalRequest != other.originalRequest) {
            return false
        }
        if (finalRequest != other.finalRequest) {
            return false
        }
        if (targetIntent != other.targetIntent) {
            return false
        }
        if (navigateInfo != other.navigateInfo) {
            return false
        }
        return true
    }

    /**
     * A nullable field adds 0 when it is null, so results without an Intent or a track still hash
     * consistently with equals.
     */
    override fun hashCode(): Int {
        var result = originalRequest.hashCode()
        result = 31 * result + finalRequest.hashCode()
        result = 31 * result + (targetIntent?.hashCode() ?: 0)
        result = 31 * result + (navigateInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RouterSuccResult(originalRequest=$originalRequest, finalRequest=$finalRequest, targetIntent=$targetIntent, navigateInfo=$navigateInfo)"
    }
}
