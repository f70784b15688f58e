package com.qualenex.diandian

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.facebook.imagepipeline.core.NativeCodeSetup
import com.facebook.react.bridge.JavaOnlyMap
import com.lorvodex.dot_agent_page.previewphotopage.PreviewPhotoActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.NordaDorPageActivity
import java.io.ByteArrayOutputStream
import java.io.File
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * A picture of the home chat's RN card, opened in the picture viewer (as in ChatPicturePreviewJobTest), saved with
 * the viewer's download button: the viewer fetches it through Fresco, marks it with its author's nickname (the card's
 * source_nickname, drawn at the bottom right), writes it into the media store's pictures and says it was saved.
 * Fresco keeps the fetched bytes in native memory chunks (see XhsAlbumJobTest.ShadowNativeMemoryChunk), and its
 * resizing step uses its native transcoder unless native code is off: off here, as on the JVM neither library loads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class ChatPictureSaveJobTest {

    private fun picture(dir: File, name: String, width: Int, color: Int): String {
        val file = File(dir, name)
        Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        return Uri.fromFile(file).toString()
    }

    @Test
    fun theViewersPictureIsSavedIntoTheAlbumMarkedWithItsAuthor() {
        System.setProperty("robolectric.createActivityContexts", "true")
        NativeCodeSetup.setUseNativeCode(false)
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        app.applicationInfo.nativeLibraryDir = app.filesDir.path // RN's SoLoader reads the app's native library folder
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // As wide as the screen, so the mark is drawn at its on-screen size.
        val width = app.resources.displayMetrics.widthPixels
        val pictures = arrayListOf(hashMapOf("url" to picture(app.cacheDir, "blue.png", width, Color.BLUE),
            "source_avatar" to "https://avatar.example.com/users/ann-0123456789/avatar-large.jpg",
            "source_nickname" to "ann", "link" to "https://note.example.com/n/1"))
        rnCall(rnModule(home, "XYRNBridge"), "invoke", JavaOnlyMap.of("method", "openDotsImagePreviewer", "callback", "cb1",
            "args", JavaOnlyMap.of("image_info", pictures, "selected_index", 0.0)), wait = false)
        val end = System.currentTimeMillis() + 30_000
        while (shadowOf(home).peekNextStartedActivity() == null && System.currentTimeMillis() < end) rnAnswering { rnIdle() }
        val viewer = Robolectric.buildActivity(PreviewPhotoActivity::class.java, started(home, PreviewPhotoActivity::class.java))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
        val download = viewer.findViewById<View>(R.id.fl_download_btn)!!
        idleUntil { download.isShown }
        download.performClick()
        val done = app.getString(R.string.preview_photo_download_success)
        idleUntil { ShadowToast.getTextOfLatestToast() == done }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.contentResolver).insertStatements.single().uri)
        val bitmap = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())!!
        val centre = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        assertTrue("saved ${bitmap.width}x${bitmap.height} ${Integer.toHexString(centre)}",
            bitmap.width == width && Color.blue(centre) > 200 && Color.green(centre) < 50)
        // The mark: light pixels along the bottom edge, short enough ("@ann") to stay in the right half.
        val marked = (0 until bitmap.width).filter { x ->
            (bitmap.height - 40 until bitmap.height).any { y -> Color.green(bitmap.getPixel(x, y)) > 90 }
        }
        assertTrue("mark starts at x ${marked.firstOrNull()}", marked.isNotEmpty() && marked.first() > bitmap.width / 2)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        assertTrue("last toast: ${ShadowToast.getTextOfLatestToast()}", done())
    }
}
