/*
 * Drives the basic album pick end to end and holds the pieces the other album tests borrow. One is
 * a Robolectric shadow backing Fresco's native memory chunks with Java byte arrays; the other is a
 * media-store provider serving the files in its companion list. The test writes two 8×8 PNGs,
 * registers the provider, grants read permissions and builds the album activity from the intent
 * Album.launchAlbum started. It then ticks the first cell, waits for the confirm label to gain the
 * count, confirms, and checks that the callback got SUCCESS with the first file's path.
 */
package com.qualenex.diandian

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.xhs.v2.album.Album
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.ui.choose.XhsAlbumActivity
import com.facebook.imagepipeline.memory.NativeMemoryChunk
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The album launched for a pick of up to three images, over a media store holding two image files (media
 * permission granted): the grid lists both, ticking the first counts it on the confirm button, and confirming
 * hands that image's file to the caller's callback and closes the album. The grid's thumbnails are Fresco loads of
 * those files, whose bytes Fresco keeps in native memory chunks: see ShadowNativeMemoryChunk.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        XhsAlbumJobTest.ShadowNativeMemoryChunk::class]
)
class XhsAlbumJobTest {

    /**
     * Fresco's native memory chunks (the pooled bytes of each image it fetches) and their native library
     * (imagepipeline), which can't load on the JVM: the chunks' memory is byte arrays here, addressed as the chunk's
     * Java code addresses it (its pointer plus an offset).
     */
    @Implements(NativeMemoryChunk::class)
    class ShadowNativeMemoryChunk {
        companion object {
            /**
             * Maps each live block's start address to its bytes. A TreeMap lets a pointer inside a
             * block be traced back to that block's start.
             */
            private val blocks = java.util.TreeMap<Long, ByteArray>()
            /**
             * The address the next allocation returns. It only grows, so freed addresses are never
             * handed out again.
             */
            private var next = 0x1000L
            /**
             * Finds the block starting at or below ptr and passes its bytes plus ptr's offset
             * within it: with a block at B, pointer B+5 gives offset 5. With no block at or below
             * ptr, floorEntry returns null and the !! throws. An offset beyond the block's size
             * ends in an index exception from the array access.
             */
            private fun <T> at(ptr: Long, use: (ByteArray, Int) -> T): T = synchronized(blocks) {
                val block = blocks.floorEntry(ptr)!!
                use(block.value, (ptr - block.key).toInt())
            }
            /**
             * Empties the static initializer so the class loads without its native library.
             */
            @JvmStatic @Implementation fun __staticInitializer__() {}
            /**
             * Returns the current next and moves it on by size plus 16. Allocating 100 then 40
             * bytes returns next and next+116, so blocks never overlap.
             */
            @JvmStatic @Implementation fun nativeAllocate(size: Int): Long = synchronized(blocks) {
                next.also { blocks[it] = ByteArray(size); next += size + 16L }
            }
            /**
             * Drops the block starting at ptr. A pointer that is not a block start leaves the map
             * unchanged.
             */
            @JvmStatic @Implementation fun nativeFree(ptr: Long) { synchronized(blocks) { blocks.remove(ptr) } }
            @JvmStatic @Implementation fun nativeCopyToByteArray(ptr: Long, to: ByteArray, offset: Int, count: Int) =
                at(ptr) { bytes, at -> System.arraycopy(bytes, at, to, offset, count) }
            @JvmStatic @Implementation fun nativeCopyFromByteArray(ptr: Long, from: ByteArray, offset: Int, count: Int) =
                at(ptr) { bytes, at -> System.arraycopy(from, offset, bytes, at, count) }
            /**
             * Copies through a temporary array, so overlapping ranges copy the source as it stood
             * before the write.
             */
            @JvmStatic @Implementation fun nativeMemcpy(to: Long, from: Long, count: Int) =
                ByteArray(count).let { nativeCopyToByteArray(from, it, 0, count); nativeCopyFromByteArray(to, it, 0, count) }
            @JvmStatic @Implementation fun nativeReadByte(ptr: Long): Byte = at(ptr) { bytes, at -> bytes[at] }
        }
    }

    /** The device's media store (files table): two image files in the camera bucket, newest first. */
    class MediaStoreFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Keeps the name after the last " AS " in each projection entry so aliased columns
            // match the row keys.
            val columns = projection!!.map { it.substringAfterLast(" AS ").trim() }.toTypedArray()
            return MatrixCursor(columns).apply {
                // Every query, whatever its selection, gets all files, all in bucket 7 (Camera).
                // Ids run 20, 19 and on in list order, so the first file added has the highest id.
                files.forEachIndexed { i, file ->
                    val row = mapOf("_id" to 20L - i, "bucket_id" to 7L, "bucket_display_name" to "Camera", "_data" to file.path,
                        "mime_type" to "image/png", "_size" to file.length(), "duration" to 0L, "width" to 8, "height" to 8,
                        "media_type" to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "count" to 1)
                    // Columns absent from the row map come back null.
                    addRow(columns.map { row[it] })
                }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        /**
         * Read by every query; tests fill it before building the provider.
         */
        companion object { val files = ArrayList<File>() }
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            // the clock moves on too: the grid lays its rows out on a frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertTrue(what, done())
    }

    @Test
    fun tickedImageIsHandedToTheCallerOnConfirm() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // IMG_2.png is added first and so gets _id 20. The test expects it at grid position 0 and
        // as files[0] in the result.
        for (name in listOf("IMG_2.png", "IMG_1.png")) {
            val file = File(app.cacheDir, name)
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaStoreFiles.files.add(file)
        }
        // Registers the provider under MediaStore.AUTHORITY so the album's queries reach it.
        Robolectric.buildContentProvider(MediaStoreFiles::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        val results = ArrayList<Pair<SelectResult, List<String>>>()
        val params = FileChoosingParams(image = FileChoosingParams.Image(maxCount = 3), needPreview = false)
        Album.launchAlbum(app, params, object : IAlbum.AlbumSelectResult {
            override fun onSelectResultList(result: SelectResult, url: ArrayList<ImageBean>?) {
                results.add(result to url.orEmpty().map { it.path })
            }
        })
        // launchAlbum starts the album from the application context. The test takes that started
        // intent and builds the activity from it itself.
        val opened: Intent = shadowOf(app).nextStartedActivity
        assertEquals(XhsAlbumActivity::class.java.name, opened.component!!.className)

        val album = Robolectric.buildActivity(XhsAlbumActivity::class.java, opened).setup().get()
        val grid = album.findViewById<RecyclerView>(R.id.mediaRecycleView)!!
        idleUntil("the grid lists the two images") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        val confirm = album.findViewById<TextView>(R.id.confirmSend)!!
        // With nothing ticked, the confirm label is the bare album_confirm string. One tick makes
        // it that string, a space and 1.
        val label = album.getString(R.string.album_confirm)
        assertEquals(label, confirm.text.toString())
        // Position 0 is IMG_2.png, the first file added.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.selectClickArea)!!.performClick()
        idleUntil("the confirm button counts one image") { confirm.text.toString() == "$label 1" }

        confirm.performClick()
        idleUntil("the caller gets the ticked image") { results.isNotEmpty() }
        // Only the ticked file's path is expected, with SUCCESS.
        assertEquals(SelectResult.SUCCESS to listOf(MediaStoreFiles.files[0].path), results[0])
        assertTrue(album.isFinishing)
    }
}
