/*
 * Receives a probe outcome as either a Response or a Throwable; DEFAULT ignores both, for callers
 * that need no result.
 */
package com.lorvodex.net.probe

import com.lorvodex.net.probe.entities.Response

interface IProbeCallback {
    fun onResponse(response: Response)
    fun onFailure(exception: Throwable)
    companion object {
        val DEFAULT = object : IProbeCallback {
            override fun onResponse(response: Response) {
            }

            override fun onFailure(exception: Throwable) {
            }
        }
    }
}
