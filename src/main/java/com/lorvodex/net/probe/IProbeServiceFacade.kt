/*
 * Runs probes either asynchronously with a callback or synchronously, returning the Response
 * directly.
 */
package com.lorvodex.net.probe

import com.lorvodex.net.probe.entities.Request
import com.lorvodex.net.probe.entities.Response

/**
 * 探测服务门面接口
 */
interface IProbeServiceFacade {
    fun submitAsync(request: Request, callback: IProbeCallback)

    fun execute(request: Request): Response
}
