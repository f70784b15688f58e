package com.lorvodex.redalbum.util

/**
 *
 * 相册工具类
 */
object XhsAlbumUtils {

}
