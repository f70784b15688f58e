package com.qualenex.common.view

import android.widget.TextView
import org.junit.Assert.assertFalse
import org.junit.Test

class ViewExtensionsKtTest {

    /** showIf on a missing view does nothing, even when visible and given a block. */
    @Test
    fun showIfOnNullViewSkipsTheBlock() {
        val view: TextView? = null
        var ran = false
        view.showIf(true) { ran = true }
        assertFalse(ran)
    }
}
