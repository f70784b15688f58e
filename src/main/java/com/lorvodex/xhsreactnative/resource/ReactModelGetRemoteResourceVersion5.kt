/*
 * Returns the WebResourceEntities body of a version-list response. When data is null, !! throws
 * NullPointerException, which the map step in ReactModel passes downstream as an error.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.ApiBaseResponse
import com.lorvodex.xhsreactnative.entities.WebResourceEntities

object ReactModelGetRemoteResourceVersion5 : Function1<ApiBaseResponse<WebResourceEntities>, WebResourceEntities> {
    override fun invoke(response: ApiBaseResponse<WebResourceEntities>): WebResourceEntities {
        val patchProxyResult =
            PatchProxy.proxy1Para(response, this, ReactModelGetRemoteResourceVersion5::class.java, 68362)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as WebResourceEntities
        }
        return response.data!!
    }
}
