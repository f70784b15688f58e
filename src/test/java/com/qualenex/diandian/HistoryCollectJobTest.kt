package com.qualenex.diandian

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.CollectListActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.fragment.CollectListFragment
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.viewmodel.CollectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The collect and history jobs against the back end stand-in, screens started as MainService starts them. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class HistoryCollectJobTest {

    @Test
    fun collectingAMessageShowsItInTheCollectList() {
        agreeToConsent()
        val app = RuntimeEnvironment.getApplication()
        var created: RequestCreateCollectResponse? = null
        CollectViewModel().createCollect("collected answer", listOf("m1"), "chat-1") { created = it }
        idleUntil { created != null }

        MainService.startCollectListActivity(app)
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(CollectListActivity::class.java, intent).setup().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<CollectListFragment>().single()
        idleUntil { list.collectAdapter.itemCount > 0 }
        val item = list.collectAdapter.items.single() as CollectContentItem
        assertEquals(created!!.collectId, item.collectId)
        assertEquals("chat-1", item.chatId)
    }

    /** As in AppStartTest: the app's network is set up once the user agrees to the consent dialog. */
    private fun agreeToConsent() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        consent.requireView().findViewById<View>(R.id.agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(if (done()) true else null)
    }
}
