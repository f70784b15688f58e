package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.EditProfileActivity
import com.qualenex.diandian.activity.SettingActivity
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
 * The settings screen's profile row: with no nickname it shows the placeholder; the row opens the edit-profile screen,
 * where a new nickname is saved (profile/update), and back on the settings screen the row shows that name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SettingsNicknameJobTest {

    @Test
    fun nicknameEditedFromSettingsIsShownThere() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val nickname = settings.get().findViewById<TextView>(R.id.tv_nickname)!!
        assertEquals("未填写昵称", nickname.text.toString())

        settings.get().findViewById<View>(R.id.avatar_row)!!.performClick()
        val next = shadowOf(settings.get()).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, next.component?.className)
        settings.pause().stop()
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, next).setup()
        edit.get().findViewById<View>(R.id.nick_name_item)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_input)!!.setText("小点点")
        sheet.findViewById<View>(R.id.tv_submit)!!.performClick()
        idleUntil { !sheet.isShowing }
        assertFalse(sheet.isShowing)

        // Back: the edit screen goes and the settings screen comes to the front again.
        edit.pause()
        settings.restart().start().resume()
        edit.stop().destroy()
        assertEquals("小点点", nickname.text.toString())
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
