/*
 * Keeps folded beans in an in-memory LinkedList with the newest at the tail, and starts a
 * NotificationAsyncTaskBuilder for each display. The builder reads getNotificationCount, so the
 * queue contents drive the button label and auto-cancel.
 */
package com.lorvodex.batman.notification

import android.content.Context
import java.util.LinkedList
import kotlin.jvm.JvmStatic

/**
 *@desc    缓存通知消息, 处理消息折叠逻辑
 *
 * 消息折叠只操作最近一条, 想要清除缓存数据主要清除通知栏数据才会进行
 */
object XHSNotificationHolder {

    // 消息缓存
    private val mNotificationBeanLinkedList: LinkedList<XHSNotificationBean> = LinkedList()

    /**
     * 展示通知, 并缓存
     */
    @JvmStatic
    fun showNotification(context: Context, bean: XHSNotificationBean) {
        // 基于单一Notification方案, 只有标记了需要折叠的才进行消息缓存折叠
        if (bean.needFolded) {
            // Appended before the task starts, so the builder's count already includes this bean.
            mNotificationBeanLinkedList.add(bean)
        }

        NotificationAsyncTaskBuilder(context, bean).start()
    }

    /**
     * 送出一唯一一条通知消息提示, 更新
     */
    @JvmStatic
    fun popNotification(context: Context): XHSNotificationBean? {
        var bean: XHSNotificationBean? = null

        if (mNotificationBeanLinkedList.isNotEmpty()) {
            // Removes the newest bean, then re-shows the new tail; for example, a queue of A, B, C
            // pops C and shows B with a count of 2.
            bean = mNotificationBeanLinkedList.removeLast()
            if (mNotificationBeanLinkedList.isNotEmpty()) {
                val last = mNotificationBeanLinkedList.last
                NotificationAsyncTaskBuilder(context, last).start()
            }
        } else {
            // With nothing queued, removes the shared folded notification so it is not left
            // showing.
            NotificationUtils.cancelNotification(context, 51) // 移除通知, 避免空展示问题
        }
        return bean
    }

    /**
     * 全部清除
     */
    @JvmStatic
    fun clearNotifications() {
        mNotificationBeanLinkedList.clear()
    }

    /**
     * 获取数目
     */
    @JvmStatic
    fun getNotificationCount(): Int {
        return mNotificationBeanLinkedList.size
    }

}
