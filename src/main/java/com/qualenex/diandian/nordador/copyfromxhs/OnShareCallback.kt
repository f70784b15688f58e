package com.qualenex.diandian.nordador.copyfromxhs

/**
 * 分享回调接口
 */
interface OnShareCallback {

    /**
     * Start, progress and status callbacks default to no-ops. Complete, failed and link-ready must
     * be implemented.
     */
    fun onShareStart() {}

    /**
     * @param done 已完成数量
     * @param total 总数量
     */
    fun onShareProgress(done: Int, total: Int) {}

    fun onShareComplete()

    /**
     * 分享失败回调
     * @param message 错误信息
     */
    fun onShareFailed(message: String)

    /**
     * 分享状态变更回调
     * @param status 分享状态码
     */
    fun onShareStatusChanged(status: Int) {}

    /**
     * 当xhslink生成成功
     * @param link 生成的分享链接
     */
    fun onShareLinkReady(link: String)

    /**
     * 分享面板渠道曝光
     * @param channel 渠道名
     */
    fun onChannelShown(channel: String) {}

    /**
     * 分享面板展示
     */
    fun onPanelShown() {}
}
