/*
 * Tests a video pick against its own media store. The nested provider answers every query with one
 * clip row, and that row's file is set through the companion before the provider is registered.
 * ShadowMediaMetadataRetriever is given width, height and rotation under the clip's path. The
 * album launched with video limits lists the row, and a tick then a confirm deliver it. The
 * delivered ImageBean's width and height are compared with the turned size rather than the row's
 * 1920x1080.
 */
package com.qualenex.diandian

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * A video picked in the album (a pick of up to two videos of at most a minute, over a media store holding one
 * three-second clip recorded upright: 1920x1080 turned by 90 degrees): the grid lists it, ticking it counts it on the
 * confirm button, and confirming hands it to the caller with its size as it shows, 1080x1920, read from the file.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumVideoJobTest {

    /** The device's media store (files table): one video clip. */
    class MediaStoreFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores uri, selection, arguments and sort, so every query returns the same single row,
         * and projection must be non-null. Each projection entry is cut after its last " AS ", so
         * an aliased entry such as "COUNT(*) AS count" becomes count and finds its value in the
         * row map. Names missing from the map get null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection!!.map { it.substringAfterLast(" AS ").trim() }.toTypedArray()
            return MatrixCursor(columns).apply {
                // Duration 3000 ms is within the 60_000 ms limit given to launchAlbum, and
                // media_type marks the row a video. clip!! needs the companion's clip to be set
                // before the first query.
                val row = mapOf("_id" to 20L, "bucket_id" to 7L, "bucket_display_name" to "Camera", "_data" to clip!!.path,
                    "mime_type" to "video/mp4", "_size" to clip!!.length(), "duration" to 3000L, "width" to 1920, "height" to 1080,
                    "media_type" to MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "count" to 1)
                // Values are taken in the projection's order, so cells line up with the columns
                // whatever the caller asks for.
                addRow(columns.map { row[it] })
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * Kept in the companion so the test can give the provider its file before Robolectric
         * creates the instance.
         */
        companion object { var clip: File? = null }
    }

    /**
     * Runs rounds of a 50 ms sleep plus 50 ms of main-looper time for up to 30 s. When the rounds
     * end it asserts done, with what as the message.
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
    fun theTickedVideoIsHandedToTheCallerWithItsSize() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // The file gives the clip a real path and a length of 64 for _size; its width, height and
        // rotation are registered on the shadow below.
        val clip = File(app.cacheDir, "VID_1.mp4").apply { writeBytes(ByteArray(64)) }
        // Set before the provider is created, since query reads clip!!.
        MediaStoreFiles.clip = clip
        // what the device's media framework reads from the clip
        val source = DataSource.toDataSource(clip.path)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        // Rotation 90 swaps the sides, so the 1920x1080 recording is expected back as width 1080
        // and height 1920.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        Robolectric.buildContentProvider(MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        // READ_MEDIA_VIDEO is granted alongside the image permissions because the store holds a
        // video.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)

        // Whole ImageBeans are kept rather than paths, so width and height can be checked at the
        // end.
        val results = ArrayList<Pair<SelectResult, List<ImageBean>>>()
        // Only a video limit is given: at most 2 clips, each at most 60_000 ms long.
        val params = FileChoosingParams(video = FileChoosingParams.Video(maxCount = 2, maxDuration = 60_000), needPreview = false)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty())
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        // Exactly one row is expected, and it must be laid out so its holder can be found.
        idleUntil("the grid lists the clip") { grid.adapter?.itemCount == 1 && grid.childCount == 1 }

        val confirm = album.findViewById<android.widget.TextView>(R.id.confirmSend)!!
        val label = album.getString(R.string.album_confirm)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectClickArea)!!.performClick()
        idleUntil("the confirm button counts the clip") { confirm.text.toString() == "$label 1" }
        confirm.performClick()
        idleUntil("the caller gets the clip") { results.isNotEmpty() }
        val (result, clips) = results[0]
        assertEquals(SelectResult.SUCCESS, result)
        // The path, width and height are compared as one triple: the clip's path with 1080 and
        // 1920.
        assertEquals(listOf(Triple(clip.path, 1080, 1920)), clips.map { Triple(it.path, it.width, it.height) })
        assertTrue(album.isFinishing)
    }
}
