/*
 * Pairs a finished route request with its navigation track. Both are set after construction and
 * are compared, hashed and printed together.
 */
package com.lorvodex.component.impl.data

import com.lorvodex.component.impl.NavigateTrack
import com.lorvodex.component.impl.RouterRequest

class RouterFinishResult {

    /**
     * Both lateinit fields must be set before equals, hashCode or toString runs. Otherwise reading
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var originalRequest: RouterRequest

    lateinit var navigateInfo: NavigateTrack

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RouterFinishResult) {
            return false
        }
        if (originalRequest != other.originalRequest) {
            return false
        }
        if (navigateInfo != other.navigateInfo) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = originalRequest.hashCode()
        result = 31 * result + navigateInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "RouterFinishResult(originalRequest=$originalRequest, navigateInfo=$navigateInfo)"
    }
}
