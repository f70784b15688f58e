package com.qualenex.diandian.settlement.variants.component.errorpage

/**
 * 关闭页面事件
 */
object IllegalClosePageEvent
