/*
 * Checks that choosing a folder filters the album grid. The local provider answers each
 * media-store query with one 8×8 PNG per bucket, or only the bucket a selection names. The test
 * lists both images, opens the folder list from the title area and taps the Screenshots row. It
 * then waits for the grid, title and list to settle, ticks the remaining image and confirms.
 * Results are stored as paths and compared with the screenshot file's path, and the album must be
 * finishing afterwards.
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
import android.widget.ListView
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
 * The album's folders (a pick of up to three images over a media store holding a camera photo and a screenshot, in
 * two buckets): the grid first lists both; the title opens the folder list, and choosing "Screenshots" there closes
 * the list, titles the album "Screenshots" and lists only the screenshot, which, ticked and confirmed, is handed to
 * the caller.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumFolderJobTest {

    /** The device's media store (files table): one image in each bucket; a query naming a bucket gets that bucket's. */
    class MediaStoreFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // A projection entry may carry an alias, as in "x AS y", of which only y is kept. Each
            // column is thus named as the album reads it back, and as the row map below keys it.
            val columns = projection!!.map { it.substringAfterLast(" AS ").trim() }.toTypedArray()
            // A selection containing bucket_id=? is read as binding the bucket id in its last
            // argument: args ending in "8" keep only the Screenshots row. Any other selection gets
            // every bucket.
            val bucket = if (selection.orEmpty().contains("bucket_id=?")) args!!.last().toLong() else null
            return MatrixCursor(columns).apply {
                // Rows come in list order with ids counting down from 20, so the first file added
                // has the highest id.
                files.forEachIndexed { i, (bucketId, name, file) ->
                    if (bucket != null && bucket != bucketId) return@forEachIndexed
                    val row = mapOf("_id" to 20L - i, "bucket_id" to bucketId, "bucket_display_name" to name, "_data" to file.path,
                        "mime_type" to "image/png", "_size" to file.length(), "duration" to 0L, "width" to 8, "height" to 8,
                        "media_type" to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "count" to 1)
                    // Columns the projection names but the row map lacks are filled with null.
                    addRow(columns.map { row[it] })
                }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * Bucket id, bucket name and file per image, filled by the test before the provider is
         * created.
         */
        companion object { val files = ArrayList<Triple<Long, String, File>>() }
    }

    /**
     * The same wait as in the other album tests: up to 30 seconds in 50 ms steps of sleep plus
     * looper clock, then an assertion with what as its message.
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
    fun anImageOfTheChosenFolderIsHandedToTheCaller() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // Bucket 7 holds Camera.png and bucket 8 holds Screenshots.png, so files[1] is the
        // screenshot the final check expects.
        for ((bucket, name) in listOf(7L to "Camera", 8L to "Screenshots")) {
            val file = File(app.cacheDir, "$name.png")
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaStoreFiles.files.add(Triple(bucket, name, file))
        }
        Robolectric.buildContentProvider(MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        val results = ArrayList<Pair<SelectResult, List<String>>>()
        val params = FileChoosingParams(image = FileChoosingParams.Image(maxCount = 3), needPreview = false)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty().map { it.path })
            }
        })
        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        // Unfiltered, the grid shows both buckets' images.
        idleUntil("the grid lists both images") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        val folders = album.findViewById<ListView>(R.id.albumListView)!!
        album.findViewById<View>(R.id.titleArea)!!.performClick()
        idleUntil("the folder list shows Screenshots") {
            // Rows are found by their albumTitle text, so the wait needs the list visible and a
            // Screenshots row laid out.
            folders.visibility == View.VISIBLE && (0 until folders.childCount).any {
                folders.getChildAt(it).findViewById<TextView>(R.id.albumTitle).text.toString() == "Screenshots"
            }
        }
        (0 until folders.childCount).map { folders.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.albumTitle).text.toString() == "Screenshots" }.performClick()
        // The title TextView inside the title area, expected to switch to the chosen folder's
        // name.
        val title = album.findViewById<View>(R.id.titleArea)!!.findViewById<TextView>(R.id.albumTitle)!!
        // All four conditions must hold together: one item, laid out, titled Screenshots, and the
        // folder list no longer visible.
        idleUntil("the album lists the screenshot alone under its folder's name") {
            grid.adapter?.itemCount == 1 && grid.childCount == 1 && title.text.toString() == "Screenshots" &&
                folders.visibility != View.VISIBLE
        }

        // Ticks the only remaining image through its select area instead of opening it.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectClickArea)!!.performClick()
        album.findViewById<View>(R.id.confirmSend)!!.performClick()
        idleUntil("the caller gets the screenshot") { results.isNotEmpty() }
        // Only the screenshot's path is expected, with SUCCESS.
        assertEquals(SelectResult.SUCCESS to listOf(MediaStoreFiles.files[1].third.path), results[0])
        assertTrue(album.isFinishing)
    }
}
