/*
 * A repeat policy singleton that runs the new task and drops the old one.
 */
package com.lorvodex.utils.async.continues

/**
 *
 * 一句话简述：
 *  不执行旧的，执行新的
 */
internal object DiscardOldPolicy : RepeatPolicy() {
    override fun toString(): String {
        return "DiscardOldPolicy"
    }
}
