package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.facebook.react.bridge.JavaOnlyMap
import com.lorvodex.dot_agent_page.previewphotopage.PreviewPhotoActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import java.io.File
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

/**
 * An RN card of the home chat asks the chat page's own bridge ("search_agent_page", which the page registers) to show
 * its pictures, as the card's JS does with `XYRNBridge.invoke({method: "openDotsImagePreviewer", args})`: the picture
 * viewer (PreviewPhotoActivity) opens on the picture picked ("2/2"), and its close button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class ChatPicturePreviewJobTest {

    private fun picture(dir: File, name: String, color: Int): String {
        val file = File(dir, name)
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return Uri.fromFile(file).toString()
    }

    @Test
    fun theChatCardsPicturesOpenInTheViewerOnThePickedOne() {
        System.setProperty("robolectric.createActivityContexts", "true")
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        app.applicationInfo.nativeLibraryDir = app.filesDir.path // RN's SoLoader reads the app's native library folder
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val first = picture(app.cacheDir, "first.png", Color.GREEN)
        val second = picture(app.cacheDir, "second.png", Color.BLUE)
        val bridge = rnModule(home, "XYRNBridge")
        // The args as RN hands a JS object over (ReadableNativeMap.toHashMap): nested maps and lists, numbers as doubles.
        val pictures = arrayListOf(hashMapOf("url" to first), hashMapOf("url" to second))
        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "openDotsImagePreviewer", "callback", "cb1", "args",
            JavaOnlyMap.of("image_info", pictures, "selected_index", 1.0)), wait = false)
        // The bridge answers JS once the viewer is started, with a native map the JVM can't build: only that is let go.
        val end = System.currentTimeMillis() + 30_000
        while (shadowOf(home).peekNextStartedActivity() == null && System.currentTimeMillis() < end) rnAnswering { rnIdle() }
        val intent = started(home, PreviewPhotoActivity::class.java)
        val viewer = Robolectric.buildActivity(PreviewPhotoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val indicator = viewer.findViewById<TextView>(R.id.tv_page_indicator)!!
        idleUntil { indicator.text.toString() == "2/2" }
        viewer.findViewById<View>(R.id.fl_close_btn)!!.performClick()
        idleUntil { viewer.isFinishing }
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue(done())
    }
}
