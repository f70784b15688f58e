package com.lorvodex.xhs.v2.album.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *预览页面配置项
 */
@Parcelize
open class PreviewConfig(open var position: Int = 0) : Parcelable
