package com.lorvodex.ui.tablayout.indicator

/**
 * Round 指示器
 */
class RoundIndicator : BaseIndicator()
