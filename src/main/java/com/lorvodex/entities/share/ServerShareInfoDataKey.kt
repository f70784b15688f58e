/*
 * Holds share data keys for link, title, description, downgrade info, scene and local image.
 */
package com.lorvodex.entities.share

object ServerShareInfoDataKey{
    // 直链
    const val normalShareUrlKey = "urlLink"
    const val title = "title"
    const val description = "description"
    const val DOWNGRADEINFO = "downgradeInfo"
    const val SHARE_SCENE = "shareScene"
    const val imageLocalPath = "image"
}
