/*
 * Drives the album picker with preview on, from the grid through the preview screen to the caller.
 * Setup must finish before launchAlbum: the app is pointed at BackendStandIn and initialized, two
 * PNGs are appended to XhsAlbumJobTest's shared file list, that provider is registered for the
 * media store, and read permissions are granted. The intent the album starts is built into
 * XhsAlbumActivity, and the preview is built from the intent the album starts in turn. The
 * callback's results list is what the final assertions read.
 */
package com.qualenex.diandian

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.choose.XhsAlbumActivity
import com.lorvodex.xhs.v2.album.ui.preview.ImagePreviewActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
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
import java.io.File

/**
 * An image of the album opened in its preview (a pick of up to three images, preview on): a tap on the second image
 * opens the album's preview at that image; its select badge ticks it ("1", counted on the preview's confirm button),
 * and confirming there hands that image's file to the caller's callback and closes the album.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumPreviewJobTest {

    /**
     * Polls for up to 30 s of wall time. Each round sleeps 50 ms so loading on other threads can
     * run, then moves the paused main looper 50 ms ahead and runs what came due. It checks done
     * once more at the end and fails with the message what if it is still false.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertTrue(what, done())
    }

    @Test
    fun theImageTickedInThePreviewIsHandedToTheCaller() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // IMG_2.png is appended before IMG_1.png, so files[0] is IMG_2.png and files[1] is
        // IMG_1.png; the tapped row 1 must yield files[1].
        for (name in listOf("IMG_2.png", "IMG_1.png")) {
            val file = File(app.cacheDir, name)
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            XhsAlbumJobTest.MediaStoreFiles.files.add(file)
        }
        Robolectric.buildContentProvider(XhsAlbumJobTest.MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        // Each delivery adds the SelectResult paired with the picked paths; a null list becomes
        // empty, so results[0] is the first delivery.
        val results = ArrayList<Pair<SelectResult, List<String>>>()
        // needPreview is not passed, unlike the no-preview tests, so a tap on a picture opens the
        // preview instead of returning it.
        Album.launchAlbum(app, FileChoosingParams(image = FileChoosingParams.Image(maxCount = 3)), object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty().map { it.path })
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        // childCount is checked as well as itemCount, since findViewHolderForAdapterPosition below
        // returns a holder only for rows already laid out.
        idleUntil("the grid lists the two images") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.image)!!.performClick()
        // The peek leaves the intent queued, so nextStartedActivity below still receives it.
        idleUntil("the preview opens") { shadowOf(album).peekNextStartedActivity() != null }
        val opened = shadowOf(album).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, opened.component!!.className)
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, opened).setup().get()
        // The pager opens at index 1, the row that was tapped.
        assertEquals(1, preview.findViewById<ViewPager>(R.id.imageViewPager)!!.currentItem)

        val badge = preview.findViewById<TextView>(R.id.selectState)!!
        val confirm = preview.findViewById<TextView>(R.id.confirmSend)!!
        val label = preview.getString(R.string.album_confirm)
        badge.performClick()
        idleUntil("the badge and the confirm button count the image") {
            // With one image ticked, the badge shows 1 and the button shows the label followed by
            // " 1".
            badge.text.toString() == "1" && confirm.text.toString() == "$label 1"
        }

        confirm.performClick()
        idleUntil("the caller gets the image") { results.isNotEmpty() }
        // Expected is a single SUCCESS delivery holding only IMG_1.png's path. Both the preview
        // and the album must be finishing.
        assertEquals(SelectResult.SUCCESS to listOf(XhsAlbumJobTest.MediaStoreFiles.files[1].path), results[0])
        assertTrue(preview.isFinishing)
        assertTrue(album.isFinishing)
    }
}
