package com.qualenex.diandian.view

import android.view.View
import com.qualenex.diandian.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingItemViewTest {

    /** A row declared without right text, as the account settings' phone row, shows the text set on it later. */
    @Test
    fun rightTextSetLaterIsShown() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.type, "Phone")
            .addAttribute(R.attr.rightIcon, "@drawable/arrow_right_right_m")
            .build()
        val item = SettingItemView(RuntimeEnvironment.getApplication(), attrs)

        item.setRightText("13800138000")

        assertEquals("13800138000", item.rightTextView.text.toString())
        assertEquals(View.VISIBLE, item.rightTextView.visibility)
    }
}
