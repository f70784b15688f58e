/*
 * Runs the album in camera mode end to end: one real PNG is listed through XhsAlbumJobTest's
 * media-store provider, permissions are granted, and the album activity is built from the intent
 * Album.launchAlbum started. The test taps the first grid cell and takes the capture intent the
 * album starts. It writes a 6×4 JPEG to the URI in EXTRA_OUTPUT through the content resolver and
 * returns RESULT_OK, playing the camera app's part. The caller's callback collects each result in
 * the results list, which the waits and final checks read.
 */
package com.qualenex.diandian

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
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
import org.junit.Assert.assertNull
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
 * The album's camera entry (a pick with `cameraEntry`, media, storage and camera allowed): opening the album asks
 * for no photo; a tap on the camera cell, first in the grid, asks the camera for one into the file the album names
 * (EXTRA_OUTPUT), and the photo the camera writes there is handed to the caller, with its size, and the album closes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumCameraJobTest {

    /**
     * Polls done for up to 30 seconds, sleeping 50 ms and advancing the main looper's clock by 50
     * ms each turn so background loads and frame-timed layout can land. Fails with what as the
     * message if done is still false at the deadline.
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
    fun theCameraCellsPhotoIsHandedToTheCaller() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // An 8×8 image gives the grid one real file besides the camera cell. Its size differs from
        // the 6×4 capture, so the size check below can tell the two apart.
        val file = File(app.cacheDir, "IMG_1.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The provider's companion list is read by every query. The expected count of two cells
        // assumes it holds just this file.
        XhsAlbumJobTest.MediaStoreFiles.files.add(file)
        // Registers the provider under MediaStore.AUTHORITY so the album's media-store queries
        // reach it.
        Robolectric.buildContentProvider(XhsAlbumJobTest.MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val results = ArrayList<Pair<SelectResult, List<ImageBean>>>()
        // cameraEntry turns on the camera cell, which the test expects at position 0.
        val params = FileChoosingParams(image = FileChoosingParams.Image(maxCount = 3), needPreview = false, cameraEntry = true)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty())
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        // Two items means the camera cell and the one image. childCount also requires both to be
        // laid out, so findViewHolderForAdapterPosition(0) finds a holder.
        idleUntil("the grid shows the camera cell and the image") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }
        assertNull("opening the album asks for no photo", shadowOf(album).peekNextStartedActivity())
        assertTrue(results.isEmpty())

        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.image)!!.performClick()
        idleUntil("the camera is asked for a photo") { shadowOf(album).peekNextStartedActivity() != null }
        val capture = shadowOf(album).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The album names where the photo goes, and writing through this URI plays the camera's
        // part.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The capture comes back with RESULT_OK and no data intent, so the album has to find the
        // photo at the URI it named.
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, null)

        idleUntil("the caller gets the photo") { results.isNotEmpty() }
        val (result, photos) = results[0]
        assertEquals(SelectResult.SUCCESS, result)
        // The reported size must be the capture's 6×4, not the listed image's 8×8.
        assertEquals(listOf(6 to 4), photos.map { it.width to it.height })
        val taken = BitmapFactory.decodeFile(photos[0].path)!!
        assertEquals(6 to 4, taken.width to taken.height)
        assertTrue(album.isFinishing)
    }
}
