/*
 * Checks that PayPriceView shows the description label and the struck-through original price next
 * to a payXxLarge price when the measured width leaves room for them. The model is set first, then
 * the view is measured at an exact width, and the visibility of labelView and strikeView is read
 * only after measuring.
 */
package com.qualenex.diandian.settlement.widget

import android.view.View
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A payXxLarge price whose description and original price fit the width shows both beside it. */
@RunWith(RobolectricTestRunner::class)
class PayPriceViewTest {
    @Test
    fun aDescriptionAndOriginalPriceThatFitAreShown() {
        // Initialised with the application before any PayPriceView code runs.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val view = PayPriceView(RuntimeEnvironment.getApplication())
        view.setUpModel(TradePriceMode(price = "99", priceSize = "payXxLarge", payPriceDesc = "到手价", payPriceOriginal = "199"))

        // An exact 2000-pixel width gives the price, label and original price plenty of room, and
        // the UNSPECIFIED height puts no limit on the vertical size. The assertions come after
        // measure, so they check the visibility left by measuring at this width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        assertEquals(View.VISIBLE, view.labelView.visibility)
        assertEquals(View.VISIBLE, view.strikeView.visibility)
    }
}
