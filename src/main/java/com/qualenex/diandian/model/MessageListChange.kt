package com.qualenex.diandian.model

/**
 * 消息列表的增量变更描述
 */
sealed class MessageListChange {
    /**
     * 列表被完全重置
     */
    object Reset : MessageListChange()
    /**
     * 在指定位置插入一个元素
     */
    data class Insert(val position: Int, val item: ChatListItem) : MessageListChange()
    /**
     * 在指定位置插入多个元素
     * @param position 起始插入位置
     * @param items 要插入的多个元素列表
     */
    data class InsertMultiple(val position: Int, val items: List<ChatListItem>) : MessageListChange()
    /**
     * 更新指定位置的元素
     */
    data class Change(val position: Int, val item: ChatListItem) : MessageListChange()
    /**
     * 从指定位置开始移除指定数量的元素
     * @param position 起始移除位置
     * @param itemCount 需要移除的元素数量
     */
    data class Remove(val position: Int, val itemCount: Int) : MessageListChange()
    /**
     * 从指定位置开始的连续多个元素发生变化
     * @param position 起始位置
     * @param count 变化的元素数量
     */
    data class RangeChange(val position: Int, val count: Int) : MessageListChange()
}
