/*
 * Checks the question overlay's cancel path. A SplashActivity serves as host. The test clears any
 * privacy dialog on it and discards the starts it has made so far. Then the coordinator is asked
 * for the overlay with a callback that records what it hears. The started overlay is built, its
 * dim mask is tapped, and the test waits for it to finish, destroys it, and expects one recorded
 * entry.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.lorvodex.dot_agent_page.aio_entity.DotsAioEntityQuestionActivity
import com.lorvodex.dot_agent_page.aio_entity.DotsAioEntityQuestionCoordinator
import com.lorvodex.dot_agent_page.aio_entity.DotsAioEntityQuestionParams
import com.lorvodex.dot_agent_page.aio_entity.IDotsAioEntityQuestionCallback
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The entity page's question overlay: an entity page asks the coordinator for it, it opens over that page, and a tap
 * on its dimmed backdrop closes it unsent, which tells the entity page the question was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class EntityQuestionJobTest {

    @Test
    fun theQuestionOverlayClosedUnsentReportsCancelled() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // The host only needs to be a live activity for the coordinator to start from.
        val host = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // If exactly one DialogFragment is shown, its agree button is tapped; with none or
        // several, singleOrNull yields null and nothing is clicked.
        host.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().singleOrNull()
            ?.requireView()?.findViewById<View>(R.id.agree)?.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Empties the host's recorded starts, so the next one read is the overlay's.
        while (shadowOf(host).nextStartedActivity != null) Unit

        // A send would record "sent:<question>"; the expected single "cancelled" can only come
        // through onQuestionExposed.
        val ended = ArrayList<String>()
        DotsAioEntityQuestionCoordinator.start(host, DotsAioEntityQuestionParams(), object : IDotsAioEntityQuestionCallback {
            override fun onQuestionClick(question: String) { ended.add("sent:$question") }
            override fun onQuestionExposed(question: String) { ended.add(question) }
        })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DotsAioEntityQuestionActivity::class.java.name, intent?.component?.className)
        // The controller is kept to drive the overlay's later pause, stop and destroy.
        val controller = Robolectric.buildActivity(DotsAioEntityQuestionActivity::class.java, intent).setup()
        val overlay = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(overlay.isFinishing)

        overlay.findViewById<View>(R.id.subscriptionInputDimMask)!!.performClick()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, since the close may be posted rather than done inside the click.
        while (!overlay.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(overlay.isFinishing)
        // The overlay is torn down and the looper idled before the callback list is checked, so
        // any report made on destroy is counted.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cancelled"), ended)
    }
}
