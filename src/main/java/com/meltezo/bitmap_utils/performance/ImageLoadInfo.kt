/*
 * Records, for one controller id, the creation and last-update times plus a result code.
 */
package com.meltezo.bitmap_utils.performance

/**
 * 记录一次图片加载的结果。
 * */
class ImageLoadInfo(val controllerId: String) {

    // 创建时间
    val createTime = System.currentTimeMillis()

    // 更新时间
    var lastUpdateTime = createTime

    var resultCode: Int = 0

}
