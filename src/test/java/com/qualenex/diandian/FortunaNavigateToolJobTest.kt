package com.qualenex.diandian

import android.content.Intent
import android.os.Looper
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.FortunaAgenticManager
import com.lorvodex.fortuna.FortunaSessionConfig
import com.lorvodex.fortuna.transport.mock.MockTransport
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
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
 * The Fortuna agent tools the home chat sets up: opening the main page (NordaDorPageActivity) runs DslInitGuard, whose
 * FortunaAgenticInitializer installs the agent engine, registers the host's mock transport and the app's client tools
 * (app.navigate, app.getLocation). An agent session over that mock transport, whose scenario answers the user's intent
 * with a tool call of app.navigate to a rebeka://history link, runs the registered router tool: the app's router opens
 * the history page on the conversation the link names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class FortunaNavigateToolJobTest {

    @Test
    fun theAgentsNavigateToolCallOpensTheLinkedPage() {
        System.setProperty("robolectric.createActivityContexts", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the main page installs the agent engine", FortunaAgentic.isInstalled)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit

        MockTransport.scenarioJson = """[{"_delay_ms":0,"call_id":"call_nav","type":"SMART_CALL","payload":{"kind":"TOOL_CALL",""" +
            """"data":{"name":"app.navigate","args":{"url":"rebeka://history?session_id=chat-9"}}}}]"""
        val session = FortunaAgenticManager.createSession("navigate-job", "open chat 9", FortunaSessionConfig(transportType = "mock"))!!
        session.start()
        session.sendUserIntent("open chat 9", emptyMap())

        var opened: Intent? = null
        val end = System.currentTimeMillis() + 20_000
        while (opened == null && System.currentTimeMillis() < end) {
            opened = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == HistoryDeepLinkActivity::class.java.name }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(HistoryDeepLinkActivity::class.java.name, opened?.component?.className)
        assertEquals("chat-9", opened!!.getStringExtra("dots_session_id"))
    }
}
