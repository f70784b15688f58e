/*
 * Restricts String values such as RequestEvent.requestState to start, success or fail through the
 * StringDef lint check.
 */
package com.qualenex.common.utils

import androidx.annotation.StringDef

@StringDef(RequestState.START, RequestState.SUCCESS, RequestState.FAIL)
annotation class RequestState {
    companion object {
        const val START = "start"

        const val SUCCESS = "success"

        const val FAIL = "fail"
    }
}
