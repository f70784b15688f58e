/*
 * Clears the bottom input before a travel pack is handled.
 */
package com.qualenex.diandian.activity

/**
 * 准备处理旅行包时的动作。
 */
internal class HandleTravelPackPrepareAction(
    private val activity: MainActivity2
) : () -> Unit {
    override fun invoke() {
        activity.bottomInputElement.resetInput()
    }
}
