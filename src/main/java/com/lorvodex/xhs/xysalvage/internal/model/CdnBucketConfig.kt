/*
 * Pairs an uploader business code with a file type string, and keeps one shared default instance
 * created when the companion loads.
 */
package com.lorvodex.xhs.xysalvage.internal.model

import com.lorvodex.uploader.api.BusinessTypeDef
import com.lorvodex.uploader.api.FileTypeDef

class CdnBucketConfig(
    @BusinessTypeDef val business: Int,
    @FileTypeDef val type: String
) {
    companion object {
        private val defaultConfig = CdnBucketConfig(22, "xhslog")
        fun getDefault(): CdnBucketConfig {
            return defaultConfig
        }
    }
}
