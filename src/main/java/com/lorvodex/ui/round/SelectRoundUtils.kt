package com.lorvodex.ui.round

/**
 * 圆角整体工具类
 */
object SelectRoundUtils
