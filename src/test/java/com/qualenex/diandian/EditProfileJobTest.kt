package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.EditProfileActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The edit-profile screen's nickname: the user taps the nickname row, types a new name in the sheet and submits it;
 * the back end stand-in keeps it (profile/update) and answers the profile, so the sheet closes and the row shows the
 * new name, also on a later visit of the screen (profile/detail).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class EditProfileJobTest {

    @Test
    fun newNicknameIsSavedAndShown() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()

        val first = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        val row = first.get().findViewById<View>(R.id.nick_name_item)!!
        row.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_input)!!.setText("小点点")
        sheet.findViewById<View>(R.id.tv_submit)!!.performClick()
        idleUntil { !sheet.isShowing }
        assertFalse(sheet.isShowing)
        assertEquals("小点点", row.findViewById<TextView>(R.id.tv_value)!!.text.toString())
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val shown = again.findViewById<View>(R.id.nick_name_item)!!.findViewById<TextView>(R.id.tv_value)!!
        idleUntil { shown.text.toString() == "小点点" }
        assertEquals("小点点", shown.text.toString())
    }

    /** Idles the main looper until [done] holds or 20 s pass (the requests run on Dispatchers.IO). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
