/*
 * Receives the outcome of a location request: an LBSBaseResult on success or an LBSError on
 * failure.
 */
package com.lorvodex.rn.common.entities

interface ILocationCallback {
    fun onSuccess(result: LBSBaseResult)
    fun onFail(error: LBSError)
}
