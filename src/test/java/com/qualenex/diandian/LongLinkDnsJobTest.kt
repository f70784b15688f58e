package com.qualenex.diandian

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.LongLink
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.InetAddress
import java.net.URL

/**
 * The long link's server addresses (LongLinkDNS, which the app's start turns on for the production long link): once
 * the signed-in app comes to the foreground, it asks the back end's connect config for the app's domain, and the long
 * link's host becomes the config's, which resolves (LongLink.C2Java.getAddress, as the long link's native side asks) to the addresses the
 * config names: the stand-in's own, where the long link is served. The foreground is the process lifecycle's ON_START,
 * which the test gives: androidx.startup's provider, which wires ProcessLifecycleOwner to the activities, comes with
 * the libraries' manifests, which the tree's manifest is not merged with.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class LongLinkDnsJobTest {

    @Test
    fun theLongLinkResolvesItsHostToTheAddressesTheBackEndNames() {
        val standIn = BackendStandIn.start()
        BackendStandIn.pointAppAt(standIn)
        Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup()
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)

        val host = URL(standIn).host
        val end = System.currentTimeMillis() + 30_000
        while (GlobalContext.host != host && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(host, GlobalContext.host)
        assertEquals(listOf(InetAddress.getByName(host).hostAddress), LongLink.C2Java.getAddress(host))
    }
}
