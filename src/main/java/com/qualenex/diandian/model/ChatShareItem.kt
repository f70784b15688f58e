package com.qualenex.diandian.model

/**
 * 临时挂载分享数据在Item上
 */
interface ChatShareItem {
    /**
     * 临时数据，点击后根据 isShareSelected 为true标记是否被点击过。未点击则为false
     */
    var isShareSelected: Boolean

    /**
     * 临时数据，是否处于分享模式
     */
    var isShareMode: Boolean

    /**
     * 临时数据，列表分享前是否是禁止点击的状态
     */
    var isShareCountLimit: Boolean

    /**
     *  临时数据，当前索引在对话列表中的位置
     */
    var indexInConversation: Int

    /**
     *  临时数据，会话ID
     */
    var conversationId: String
}
