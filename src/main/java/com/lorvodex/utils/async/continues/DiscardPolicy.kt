/*
 * A repeat policy singleton that keeps the old task and drops the new one.
 */
package com.lorvodex.utils.async.continues

/**
 *
 * 一句话简述：
 * 不执行新的，执行旧的
 */
internal object DiscardPolicy : RepeatPolicy() {
    override fun toString(): String {
        return "DiscardPolicy"
    }
}
