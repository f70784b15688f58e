/*
 * Reports a successful text-to-image request and does not read the DotsCoverImageData response.
 */
package com.lorvodex.dots.network

import com.lorvodex.dots.network.entities.share.DotsCoverImageData
import com.lorvodex.robust.PatchProxy

/**
 * 文生图
 */
public class GetTextToImageSuccess(
    val requestId: Long,
    val params: Map<String, Any>?
) : Function1<DotsCoverImageData, Unit> {

    override fun invoke(response: DotsCoverImageData) {
        if (PatchProxy.proxyVoid1Para(response, this, GetTextToImageSuccess::class.java, 21221)) {
            return
        }
        // Only a success event is produced here, carrying requestId and the params map, which may
        // be null.
        DotsApiService.trackApmEvent("/api/sns/inspiration/text2img/common", requestId, success = true, map = params)
    }
}
