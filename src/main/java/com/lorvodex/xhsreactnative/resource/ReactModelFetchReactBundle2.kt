/*
 * Unwraps a bundle fetch response to its Resources. A null data field throws NullPointerException
 * through !!, unless a supported PatchProxy call supplies the result first.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.ApiBaseResponse
import com.lorvodex.xhsreactnative.entities.Resources

object ReactModelFetchReactBundle2 : Function1<ApiBaseResponse<Resources?>, Resources> {
    override fun invoke(response: ApiBaseResponse<Resources?>): Resources {
        val patchProxyResult =
            PatchProxy.proxy1Para(response, this, ReactModelFetchReactBundle2::class.java, 68352)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Resources
        }
        return response.data!!
    }
}
