/*
 * Invokes the supplied checkShareToken lambda on response, so the returned value is Unit.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse

fun checkShareToken(checkShareToken: (ApiResponse<Any>) -> Unit, response: ApiResponse<Any>): Any {
    return checkShareToken(response)
}
