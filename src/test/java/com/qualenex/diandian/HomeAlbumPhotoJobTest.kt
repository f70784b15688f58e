package com.qualenex.diandian

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectPageActivity
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.qualenex.backend.standin.BackendStandIn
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
import java.io.ByteArrayOutputStream

/**
 * A photo asked about on the home chat: signed in as ChatJobTest does, the user taps the input bar's plus control,
 * whose panel offers the album; the album picker (over a media store of two images, PhotoSelectJobTest's) hands back
 * the ticked photo, which the bar holds (its send control shows with no text typed) and uploads (the upload permit
 * names the stand-in's upload host, whose certificate the test trusts). The question typed and sent goes out with the
 * uploaded photo, and the stand-in's answer quotes the question.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class HomeAlbumPhotoJobTest {

    @Test
    fun anAlbumPhotoOnTheInputBarGoesOutWithTheQuestion() {
        System.setProperty("robolectric.createActivityContexts", "true")
        trustPackageHost()
        BackendStandIn.pointAppAt(BackendStandIn.start())
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildContentProvider(PhotoSelectJobTest.MediaStoreImages::class.java).create(MediaStore.AUTHORITY)
        val photo = Uri.parse("content://media/external/images/media/12")
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { jpeg.toByteArray().inputStream() }
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone("138 0013 8039")).setup().get()

        home.findViewById<View>(R.id.plusBtn)!!.performClick()
        val albumEntry = home.findViewById<View>(R.id.albumEntry)!!
        idleUntil { albumEntry.isShown }
        assertTrue("the plus control opens the panel with its album entry", albumEntry.isShown)
        while (shadowOf(home).nextStartedActivityForResult != null) Unit // what the page started for itself
        albumEntry.performClick()
        idleUntil { shadowOf(home).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(PhotoSelectPageActivity::class.java, pick).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.photo_grid_recycler_view)!!
        idleUntil { grid.childCount == 2 }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.photo_item_checkbox_container)!!.performClick()
        album.findViewById<View>(R.id.bottom_bar_confirm_tv)!!.performClick()
        shadowOf(home).receiveResult(pick, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        val send = home.findViewById<View>(R.id.sendBtn)!!
        idleUntil { send.isShown }
        assertTrue("the photo is held on the bar, which offers to send it", send.isShown)

        val question = "Where was this photo taken?"
        home.findViewById<EditText>(R.id.contentEt)!!.setText(question)
        val list = home.findViewById<RecyclerView>(R.id.messageRv)!!
        val items = { (list.adapter as MultiTypeAdapter).items }
        // The send holds back while the photo still uploads: the user taps again until it goes.
        idleUntil { send.performClick(); items().any { it is DotsInputMessage } }
        val sent = items().filterIsInstance<DotsInputMessage>().single()
        val image = sent.inputElements.filterIsInstance<DotsImageInputElement>().single().imageItems.single()
        assertEquals(photo.toString(), image.localUri)
        assertTrue("the photo went out uploaded", image.fileId.isNotEmpty())
        val answers = {
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { items().getOrNull(list.getChildAdapterPosition(it)) is DotsAIMessage }
                .map { texts(it).joinToString("") }.filter { it.isNotEmpty() }
        }
        idleUntil { answers().isNotEmpty() }
        assertTrue(answers().single().contains(question))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
    }

    /** The texts of the TextViews under [view]. */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
