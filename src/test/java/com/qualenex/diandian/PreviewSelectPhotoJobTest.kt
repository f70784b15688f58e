/*
 * Opens the photo preview in select mode straight from its intent factory, with two content uris
 * of which the first is already chosen and the second is in view. The test waits on the confirm
 * button's count, toggles the photo in view, and confirms. It then reads the activity's result,
 * expecting both uris, the chosen one first.
 */
package com.qualenex.diandian

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import com.lorvodex.dot_agent_page.previewphotopage.PreviewPhotoActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The picker's preview in select mode: opened on the second of two photos with the first already chosen, the
 * select toggle adds the photo in view, the confirm button counts both, and confirming returns both in order and
 * closes the preview.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PreviewSelectPhotoJobTest {

    /**
     * Polls every 50 ms for up to 20 s, running main-looper work, then asserts with the given
     * message so a timeout names the awaited state.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun togglingThePhotoInViewAddsItToTheReturnedSelection() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val first = "content://media/external/images/media/12"
        val second = "content://media/external/images/media/11"
        // initialIndex 1 and selectedPath both point at the second photo, so it is the one in view
        // while only the first is in the chosen list.
        val intent = PreviewPhotoActivity.createSelectIntent(app, allPhotoList = listOf(first, second),
            selectedPathList = listOf(first), selectedPath = second, initialIndex = 1)
        // The activity class is read from the intent's component because the factory, not the
        // test, names the target class.
        val preview = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

        val confirm = preview.findViewById<TextView>(R.id.tv_confirm_btn)!!
        val check = preview.findViewById<CheckBox>(R.id.cb_select)!!
        val label = preview.getString(R.string.search_dianDianFaBiJi_confirmAction)
        // The count starts at 1 from selectedPathList; the toggle is off because the photo in view
        // is not in that list.
        idleUntil("the confirm button counts the chosen photo") { confirm.text.toString() == "$label(1)" }
        assertFalse(check.isChecked)

        // The click goes to the toggle's row rather than to the checkbox itself, yet it is
        // expected to tick the checkbox.
        preview.findViewById<android.view.View>(R.id.ll_select_toggle)!!.performClick()
        idleUntil("the confirm button counts both photos") { confirm.text.toString() == "$label(2)" }
        assertTrue(check.isChecked)

        confirm.performClick()
        idleUntil("the preview closes") { preview.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        // The already chosen photo stays first and the toggled one follows it.
        assertEquals(arrayListOf(first, second), shadowOf(preview).resultIntent.getStringArrayListExtra("selectedList"))
    }
}
