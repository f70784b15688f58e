package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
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
        val homeIntent = signInByPhone()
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
