package com.lorvodex.xhs.pay.lib.ui

/**
 * 负责支付弹窗的展示相关事件的埋点
 */
interface PayDiaLogUiTrack {

    /**
     * 弹窗显示时统计
     */
    fun trackDialogShow()

    /**
     * 支付方式点击时统计
     */
    fun trackPayStart(channel: Int)

    /**
     * 支付结果收到时统计
     */
    fun trackPayResult(channel: Int)

    /**
     * 弹窗关闭时统计
     */
    fun trackDialogDismiss()
}
