/*
 * Drives a collect from creation to cancellation against the back end started by BackendStandIn.
 * The test starts the app through the splash screen, accepts its agreement dialog if one is shown,
 * and creates a collect with CollectViewModel. It then opens the detail page through the same
 * MainService call the list uses and waits for the page to load the collected text. Last, it taps
 * the state button and waits for the button's label to change. Every wait goes through idleUntil,
 * because the replies arrive on their own time and not within a single pass of the main looper.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.nordador.collect.NordaDorCollectDetailActivity
import com.qualenex.diandian.viewmodel.CollectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A collect's detail page, opened as the collect list opens it, shows the collected text the back end holds; its state
 * button cancels the collect (v2's collect/cancel) and turns to "collect".
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CollectDetailJobTest {

    @Test
    fun theCollectDetailShowsTheCollectedTextAndUncollectsIt() {
        // The app is pointed at a freshly started back end before any activity is built, so the
        // splash screen and the view model send their requests there.
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The agreement dialog may not be shown at all: singleOrNull and the safe calls make the
        // tap a no-op when there is no dialog fragment, and they avoid an exception.
        splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
            ?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        var created: RequestCreateCollectResponse? = null
        // created is set only by the callback, which fires once the back end replies, so the test
        // has to poll for it.
        CollectViewModel().createCollect("the collected answer", listOf("m1"), "chat-1") { created = it }
        idleUntil { created != null }

        // created!!.collectId!! throws at once if the reply carried no id.
        MainService.startNordaDorCollectDetailActivity(app, created!!.collectId!!)
        // Robolectric records the started intent and does not launch it; nextStartedActivity
        // removes it from the queue, so the next line checks the intent that this call started.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NordaDorCollectDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(NordaDorCollectDetailActivity::class.java, intent).setup().get()
        val content: TextView = detail.binding.content
        // The content loads after setup returns, so a single read straight after setup could find
        // the view empty.
        idleUntil { content.text.toString().contains("the collected answer") }
        assertEquals(View.VISIBLE, content.visibility)

        detail.binding.stateLayout.performClick()
        // The wait ends only when stateText reads the collect label, which is the state shown for
        // a cancelled collect.
        idleUntil { detail.binding.stateText.text == app.getString(R.string.collect_detail_collect_button) }
    }

    /**
     * Polls done against a real 20-second deadline. Each round drains the main looper and then
     * sleeps 20 ms so that background threads can post their results. If the deadline passes
     * (about 1000 rounds), assertTrue fails the test instead of returning quietly.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
