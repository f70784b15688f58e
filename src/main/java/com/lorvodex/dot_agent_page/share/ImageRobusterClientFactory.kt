/*
 * Supplies a new image upload client on each call, passing timeoutSeconds 15 and suffix "image".
 */
package com.lorvodex.dot_agent_page.share

import com.lorvodex.robust.PatchProxy
import com.lorvodex.uploader.api.RobusterClient

/**
 * 创建图片上传使用的 [RobusterClient]。
 */
internal object ImageRobusterClientFactory : Function0<RobusterClient> {
    override fun invoke(): RobusterClient {
        val patchResult = PatchProxy.proxy0Para(
            this,
            ImageRobusterClientFactory::class.java,
            83974
        )
        // When the proxy reports a supported result, its client is returned instead.
        if (patchResult.isSupported) {
            return patchResult.result as RobusterClient
        }
        val timeoutSeconds = 15
        val suffix = "image"
        return RobusterClient(timeoutSeconds, suffix)
    }
}
