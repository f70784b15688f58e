package com.lorvodex.dots.fortuna

import com.lorvodex.dots.element.output.DotsFortunaElement

/**
 * 富10Item信息
 *
 */
open class FortunaItemInfo(val data: DotsFortunaElement)
