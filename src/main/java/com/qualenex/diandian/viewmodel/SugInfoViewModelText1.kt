/*
 * Supplies the first sug-info value as a non-null string, turning null into an empty string.
 */
package com.qualenex.diandian.viewmodel

/**
 * 为 SugInfoViewModel 提供第一个文本值，为空时返回空字符串
 */
class SugInfoViewModelText1(private val model: ChatViewModel) : () -> String {
    override fun invoke(): String {
        return model.getSugInfoFirstValue() ?: ""
    }
}
