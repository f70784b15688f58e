package com.qualenex.diandian.clipboard

/**
 * 剪贴板分享弹窗事件监听器接口
 */
interface IClipboardShareDialogListener {

    /**
     * 一级按钮（主按钮）点击事件
     *
     * @param userName 用户名
     * @param isGroupChat 是否为群聊场景
     */
    fun onPrimaryAction(userName: String, isGroupChat: Boolean)

    /**
     * 二级按钮（次按钮）点击事件
     *
     * @param userName 用户名
     * @param isGroupChat 是否为群聊场景
     */
    fun onSecondaryAction(userName: String, isGroupChat: Boolean)

    /**
     * 卡片本身被点击
     *
     * @param cardInfo 卡片信息
     * @param cardData 卡片数据
     * @param userName 用户名
     * @param isGroupChat 是否为群聊场景
     */
    fun onCardAction(cardInfo: ClipboardCardInfo, cardData: String, userName: String, isGroupChat: Boolean)
}
