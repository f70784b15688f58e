/*
 * Checks how the album numbers picks when videos and images share the grid. The provider serves a
 * 64-byte MP4 and then an 8×8 PNG, each row typed by its mime type. Up to nine images or one video
 * are allowed. The test ticks the photo at grid position 1 and waits for its badge to read 1 while
 * the clip's badge stays hidden. It then confirms and expects the photo's path with SUCCESS.
 * Image, video and storage read permissions are granted before the launch.
 */
package com.qualenex.diandian

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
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
 * An image ticked in an album listing videos and images (a pick of up to nine images or one video, over a media store
 * whose newest item is a video clip, then a photo): the ticked photo's badge shows its number 1, while the clip, picked
 * alone by a tap, shows no badge; confirming hands the photo to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumMixedJobTest {

    /** The device's media store (files table): a video clip, then a photo, newest first. */
    class MediaStoreFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection!!.map { it.substringAfterLast(" AS ").trim() }.toTypedArray()
            return MatrixCursor(columns).apply {
                // Rows come in list order with ids 21 and 20. A mime type starting with video
                // makes the row a video with duration 3000; anything else is an image with
                // duration 0. count is the number of files, here 2.
                files.forEachIndexed { i, (mime, file) ->
                    val video = mime.startsWith("video")
                    val row = mapOf("_id" to 21L - i, "bucket_id" to 7L, "bucket_display_name" to "Camera", "_data" to file.path,
                        "mime_type" to mime, "_size" to file.length(), "duration" to if (video) 3000L else 0L, "width" to 8,
                        "height" to 8, "count" to files.size, "media_type" to if (video) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                    addRow(columns.map { row[it] })
                }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * Mime type and file per item, newest first, filled before the provider is created.
         */
        companion object { val files = ArrayList<Pair<String, File>>() }
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertTrue(what, done())
    }

    @Test
    fun theTickedPhotoShowsItsNumberBesideAClip() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // The clip is 64 zero bytes, not a decodable video. Only its provider row describes it as
        // a video.
        val clip = File(app.cacheDir, "VID_2.mp4").apply { writeBytes(ByteArray(64)) }
        val photo = File(app.cacheDir, "IMG_1.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The clip goes first, so it takes _id 21 and grid position 0; the photo takes 20 and
        // position 1.
        MediaStoreFiles.files.addAll(listOf("video/mp4" to clip, "image/png" to photo))
        Robolectric.buildContentProvider(MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        val results = ArrayList<Pair<SelectResult, List<String>>>()
        // The clip's 3000 duration is within maxDuration 60_000, so it is listed as a pickable
        // video.
        val params = FileChoosingParams(image = FileChoosingParams.Image(maxCount = 9),
            video = FileChoosingParams.Video(maxCount = 1, maxDuration = 60_000), needPreview = false)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty().map { it.path })
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        idleUntil("the grid lists the clip and the photo") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        // The select badge TextView of the cell at the given adapter position.
        fun badge(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.select)!!
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.selectClickArea)!!.performClick()
        idleUntil("the photo's badge shows 1, the clip has none") {
            badge(1).visibility == View.VISIBLE && badge(1).text.toString() == "1" && badge(0).visibility != View.VISIBLE
        }

        album.findViewById<View>(R.id.confirmSend)!!.performClick()
        idleUntil("the caller gets the photo") { results.isNotEmpty() }
        // Only the photo's path is expected, so the clip is not part of the pick.
        assertEquals(SelectResult.SUCCESS to listOf(photo.path), results[0])
        assertTrue(album.isFinishing)
    }
}
