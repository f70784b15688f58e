package com.lorvodex.download.downloaderv2.data

/**
 * @Description 限制作用
 */
enum class RestrainScope {
    ALL,//对所有生效
    OTHER//只对其他产生限制
}
