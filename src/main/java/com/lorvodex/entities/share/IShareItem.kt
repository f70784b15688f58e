package com.lorvodex.entities.share

/**
 * 分享渠道项
 */
open class IShareItem(val id:String)
