/*
 * Keeps the bound footer button and the moment it last changed, so the remaining countdown comes
 * from elapsed wall-clock time.
 */
package com.qualenex.diandian.settlement.variants.widget

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

//按钮数据持有类，包含 按钮文案、和倒计时
class CountDownHolder(private var button: GoodsVariantPopupBean.FooterButton? = null,
                      private var lastUpdateMillis: Long = -1) {


    /**
     * Only a different button restarts the clock, so rebinding an equal one keeps counting from
     * the first bind.
     */
    fun setButton(footerButton: GoodsVariantPopupBean.FooterButton) {
        if (this.button != footerButton) {
            lastUpdateMillis = System.currentTimeMillis()
            this.button = footerButton
        }
    }

    fun getButtonText():String {
        return button?.buttonText?:""
    }

    fun getCountDownText(): String {
        return button?.countDown?.text?:""
    }

    fun isCountingDown():Boolean {
        return getRemainingMillis()>=1000
    }

    /**
     * For example, time 5000 with 1200 ms elapsed gives 3800; with no button the result starts at
     * -1.
     */
    fun getRemainingMillis():Long {
        val millis: Long = button?.countDown?.time?:-1

        return millis - (System.currentTimeMillis() - lastUpdateMillis).coerceAtLeast(0)
    }


}
