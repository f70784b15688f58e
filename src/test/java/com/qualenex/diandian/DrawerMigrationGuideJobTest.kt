package com.qualenex.diandian

import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.viewmodel.SessionViewModel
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
 * The chat-list migration guide: a signed-in user with an earlier chat opens the main page's drawer; the drawer
 * preloads the topic list (TopicListPreloader, the back end's chat/topic/list) and, as it holds the chat, shows the
 * guide over the drawer's user card, which its close icon closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class DrawerMigrationGuideJobTest {

    @Test
    fun theDrawerShowsTheMigrationGuideToAUserWithChats() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val homeIntent = signInByPhone()
        var renamed = false
        SessionViewModel().editSessionTitle("chat-a", "first chat", { renamed = true }, null)
        idleUntil { renamed }
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shown = home.window.decorView

        (home.findViewById<View>(R.id.backIcon)!!.parent as View).performClick()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)!!
        idleUntil { drawer.isDrawerOpen(Gravity.START) }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.latestPopupWindow?.isShowing == true }
        val guide = app.latestPopupWindow!!
        guide.contentView.findViewById<View>(R.id.iv_close)!!.performClick()
        idleUntil { !guide.isShowing }
        assertFalse(guide.isShowing)
    }

    /** The window shown, drawn each frame as the display does: the drawer slides in as it is drawn. */
    private var shown: View? = null
    private val frame by lazy { android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888) }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            shown?.draw(android.graphics.Canvas(frame))
        }
        assertTrue(done())
    }
}
