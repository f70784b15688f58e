package com.lorvodex.ui.tablayout.indicator

/**
 * 自定义指示器
 */
class CustomIndicator : BaseIndicator()
