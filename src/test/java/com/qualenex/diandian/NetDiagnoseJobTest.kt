package com.qualenex.diandian

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lorvodex.netdiagnose.NetDiagnoseActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress
import java.net.URL
import com.lorvodex.netdiagnose.R as NetR

/**
 * The network diagnosis screen as the user opens it: it resolves its two domains and times a TCP connect to each
 * address. The JVM's hosts file (`jdk.net.hosts.file`, set by the surefire execution netdiag-process) is written here
 * to put those domains on this machine, where the back end stand-in runs; the log panel, opened by its button, shows
 * the Wi-Fi network, each domain resolved to the stand-in's address, the connect probe and the end of the diagnosis.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class NetDiagnoseJobTest {

    @Test
    fun diagnosisOfTheStandInsHostIsShownInTheLog() {
        val hosts = System.getProperty("jdk.net.hosts.file")
        assertNotNull("run in surefire's netdiag-process execution, which sets jdk.net.hosts.file", hosts)
        val domains = listOf("main.netdiag.example", "gateway.netdiag.example")
        File(hosts!!).writeText("${InetAddress.getLoopbackAddress().hostAddress} localhost ${domains.joinToString(" ")}\n")

        val standIn = BackendStandIn.start()
        BackendStandIn.pointAppAt(standIn)
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val address = InetAddress.getByName(URL(standIn).host).hostAddress
        // A device on Wi-Fi (Robolectric's default network has no type name, which no device's has).
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)

        val screen = Robolectric.buildActivity(NetDiagnoseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NetDiagnoseActivity::class.java).putExtra("USER_ID_INTENT_KEY", "u1")).setup().get()
        screen.findViewById<View>(NetR.id.tv_watch_log)!!.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(NetR.id.scroll_view_log)!!.visibility)

        val log = screen.findViewById<TextView>(NetR.id.tv_log)!!
        val end = System.currentTimeMillis() + 30_000
        while (!log.text.contains("诊断结束") && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val shown = log.text.toString()
        assertTrue(shown, shown.startsWith("网络类型: WIFI\n") && shown.trimEnd().endsWith("诊断结束"))
        for (domain in domains) {
            assertTrue(shown, shown.contains("开始诊断 $domain\nDNS解析: $address ("))
        }
        assertEquals(shown, 2, Regex("TCP连接 ${Regex.escape(address)}:443: (\\d+ms|失败\\(-\\d\\))").findAll(shown).count())
    }
}
