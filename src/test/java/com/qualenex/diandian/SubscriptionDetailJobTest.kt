package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A subscription's page in the home chat: the home page, started with the inner-frame extras a subscription notice
 * carries (inner_start, enter_frame "subscription", its id and title), opens the subscription's detail page titled as
 * named, whose notices load from the back end (none here: its empty state shows, not its error); its back icon closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class SubscriptionDetailJobTest {

    @Test
    fun aSubscriptionOpensItsPageWhoseBackIconClosesIt() {
        System.setProperty("robolectric.createActivityContexts", "true")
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
        val homeIntent = started(verify, NordaDorPageActivity::class.java)
            .putExtra("inner_start", true)
            .putExtra("enter_frame", "subscription")
            .putExtra("subscription_id", "sub-7")
            .putExtra("title", "Morning weather")
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, homeIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragments = home.supportFragmentManager
        val detail = { fragments.findFragmentByTag("NordaDorSubscriptionDetailFragment")?.view }
        idleUntil { detail() != null }
        val page = detail()!!
        val title = page.findViewById<TextView>(R.id.tv_title)!!
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Morning weather", title.text.toString())
        // The notices load: the stand-in holds none, so the empty state shows (a failed load would show the error).
        val empty = page.findViewById<View>(R.id.llEmpty)!!
        idleUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.llError)!!.visibility)

        page.findViewById<View>(R.id.iv_back)!!.performClick()
        idleUntil { detail() == null }
        assertNull(fragments.findFragmentByTag("NordaDorSubscriptionDetailFragment"))
        assertTrue(!home.isFinishing)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(done())
    }
}
