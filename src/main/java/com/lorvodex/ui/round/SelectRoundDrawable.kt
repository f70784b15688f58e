package com.lorvodex.ui.round

/**
 * 圆角视图实现
 */
object SelectRoundDrawable
