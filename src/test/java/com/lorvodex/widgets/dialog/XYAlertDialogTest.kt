package com.lorvodex.widgets.dialog

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.lorvodex.widgets.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** XYAlertDialog shows its title, and its positive button runs the listener (which = 2, the normal main button). */
@RunWith(RobolectricTestRunner::class)
class XYAlertDialogTest {
    @Test
    fun showsTitleAndPositiveButtonRunsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the layout's cover views are Fresco drawee views
        Fresco.initialize(activity)
        var which = -1
        val dialog = XYAlertDialog.Builder(activity)
            .setTitle("Delete this chat?")
            .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, w -> which = w })
            .show()

        assertEquals("Delete this chat?", dialog.findViewById<TextView>(R.id.title)!!.text.toString())
        dialog.findViewById<TextView>(R.id.main_normal_btn)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, which)
    }
}
