/*
 * A shared singleton callback that does nothing when the delete-message dialog is dismissed.
 */
package com.qualenex.diandian.activity

/**
 * 删除消息弹窗的空回调
 */
internal object DeleteMessageDismissAction : () -> Unit {
    override fun invoke() {}
}
