package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SchemeDispatchActivity
import com.qualenex.diandian.activity.SearchActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.scheme.PendingSchemeCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * A rebeka:// link opened from outside: before consent the dispatcher keeps it and opens the splash, and agreeing
 * there replays it to the page it names; after consent, while logged out, a link is kept for after the login. One test, as
 * consent is kept in the process's KV store and the app starts once per process.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class SchemeDispatchJobTest {

    @Test
    fun linkWaitsForConsentAndThenForLogin() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val search = "rebeka://search?need_login=false"
        val before = Robolectric.buildActivity(SchemeDispatchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(search))).setup().get()
        assertTrue(before.isFinishing)
        val splashIntent = app.nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component?.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.agree)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The splash took the kept link to replay it and closes instead of opening the home page; the replay routes
        // the link (no login asked) through the registered router service to the search page.
        assertNull(PendingSchemeCache.consumePrivacyPending())
        assertTrue(splash.isFinishing)
        val opened = generateSequence { app.nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertTrue(opened.toString(), SearchActivity::class.java.name in opened)

        val chat = "rebeka://subchat?action=new"
        val after = Robolectric.buildActivity(SchemeDispatchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(chat))).setup().get()
        assertEquals(chat, PendingSchemeCache.consumeLoginPending())
        assertTrue(after.isFinishing)
    }
}
