package com.qualenex.diandian

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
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

    private fun signInByPhone(): android.content.Intent {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree).performClick()
        val login = Robolectric.buildActivity(RedLoginActivity::class.java, started(splash, RedLoginActivity::class.java))
            .setup().get()
        login.findViewById<View>(R.id.protocol_layout)!!.performClick()
        login.findViewById<View>(R.id.phone_login_btn)!!.performClick()
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, started(login, PhoneLoginActivity::class.java))
            .setup().get()
        phone.findViewById<EditText>(R.id.tv_zone)!!.setText("86")
        phone.findViewById<EditText>(R.id.phone_input)!!.setText("138 0013 8000")
        phone.findViewById<View>(R.id.tv_verify)!!.performClick()
        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, started(phone, VerifyCodeActivity::class.java))
            .setup().get()
        listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
            R.id.code_input_five, R.id.code_input_six).forEachIndexed { i, id ->
            verify.findViewById<EditText>(id)!!.setText("${i + 1}")
        }
        return started(verify, NordaDorPageActivity::class.java)
    }
}
