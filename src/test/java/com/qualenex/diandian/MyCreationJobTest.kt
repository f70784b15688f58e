/*
 * Takes the app from the splash screen to the "my creations" screen and waits for the pictures
 * container to leave the visible state. MainService.startMyCreationActivity records an intent on
 * the application, and that intent must name MyCreationActivity. The test builds the activity from
 * the intent and polls the main looper every 20 ms for up to 20 s.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.MyCreationActivity
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** "My creations", opened as the router opens it, shows its empty state when the back end holds no picture of the user. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class MyCreationJobTest {

    @Test
    fun myCreationsWithoutPicturesShowTheEmptyState() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // singleOrNull and the safe calls make this tap optional. With no dialog fragment, or with
        // more than one, nothing is clicked and the test goes on.
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
            ?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()

        MainService.startMyCreationActivity(app)
        // The intent is read from the application's shadow because the start call was given the
        // application context, not an activity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MyCreationActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(MyCreationActivity::class.java, intent).setup().get()
        val empty = screen.findViewById<View>(R.id.container_empty)!!
        val pictures = screen.findViewById<View>(R.id.container_pictures)!!
        val end = System.currentTimeMillis() + 20_000
        // The loop ends as soon as pictures is no longer VISIBLE. The checks then require the
        // empty container to be VISIBLE and the screen not to be finishing.
        while (pictures.visibility == View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotEquals(View.VISIBLE, pictures.visibility)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(!screen.isFinishing)
    }
}
