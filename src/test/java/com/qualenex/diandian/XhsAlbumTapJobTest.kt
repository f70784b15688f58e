/*
 * Checks the single-pick shortcut: with maxCount 1 and needPreview false, a tap on a row's picture
 * delivers that row to the callback and closes the album, with no confirm step. Before
 * launchAlbum, setup writes two PNGs into the cache, appends them to XhsAlbumJobTest's shared file
 * list, registers that provider for the media store and grants read permissions. The started
 * intent is built into XhsAlbumActivity, and idleUntil pumps the main looper until each expected
 * state shows.
 */
package com.qualenex.diandian

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.choose.XhsAlbumActivity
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
 * A one-image pick without preview (over XhsAlbumJobTest's media store of two images): a tap on the second image's
 * picture hands that image to the caller at once, with no confirm, and the album closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumTapJobTest {

    /**
     * Each round sleeps 50 ms and idles the main looper 50 ms ahead, for up to 30 s. The final
     * assertTrue reports what when the state never arrives.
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
    fun aTappedImageIsHandedToTheCallerAtOnce() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // files[1] ends up as IMG_1.png, the path the tapped second row must deliver.
        for (name in listOf("IMG_2.png", "IMG_1.png")) {
            val file = File(app.cacheDir, name)
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            XhsAlbumJobTest.MediaStoreFiles.files.add(file)
        }
        Robolectric.buildContentProvider(XhsAlbumJobTest.MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        val results = ArrayList<Pair<SelectResult, List<String>>>()
        // In the preview test, maxCount 3 with preview on makes the same tap open the preview;
        // here a count of 1 without preview makes it hand the image over.
        val params = FileChoosingParams(image = FileChoosingParams.Image(maxCount = 1), needPreview = false)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty().map { it.path })
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        idleUntil("the grid lists the two images") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        // No confirm click follows, so the tap alone must produce the callback.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image)!!.performClick()
        idleUntil("the caller gets the tapped image") { results.isNotEmpty() }
        // results[0] must be SUCCESS with IMG_1.png's path only.
        assertEquals(SelectResult.SUCCESS to listOf(XhsAlbumJobTest.MediaStoreFiles.files[1].path), results[0])
        assertTrue(album.isFinishing)
    }
}
