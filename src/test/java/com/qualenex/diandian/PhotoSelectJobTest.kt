/*
 * Drives the album picker against an in-test media store provider instead of the device's.
 * MediaStoreImages answers queries from two fixed rows, and is registered under the media
 * authority before the picker opens, so the picker's reads land on it. The test then waits on the
 * grid, ticks position 0 and confirms. It expects the content uri of the row with _ID 12, which
 * comes first in the provider's row order.
 */
package com.qualenex.diandian

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectPageActivity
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

/**
 * The album picker over the device's images (a media store holding two of them): the grid shows both, ticking the
 * first counts it on the confirm button, and confirming returns its content uri and closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class PhotoSelectJobTest {

    /** The device's media store: two still images in the camera bucket, newest first. */
    class MediaStoreImages : ContentProvider() {
        /**
         * Both rows share bucket 7 and the same keys; row 12 has the larger DATE_ADDED, so it is
         * the newer one and is listed first.
         */
        private val rows = listOf(
            mapOf(MediaStore.Images.Media._ID to 12L, MediaStore.Images.Media.MIME_TYPE to "image/jpeg",
                MediaStore.Images.Media.WIDTH to 800, MediaStore.Images.Media.HEIGHT to 600,
                MediaStore.Images.Media.DATE_ADDED to 1_700_000_200L, MediaStore.Images.Media.BUCKET_ID to 7L,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "Camera"),
            mapOf(MediaStore.Images.Media._ID to 11L, MediaStore.Images.Media.MIME_TYPE to "image/png",
                MediaStore.Images.Media.WIDTH to 640, MediaStore.Images.Media.HEIGHT to 480,
                MediaStore.Images.Media.DATE_ADDED to 1_700_000_100L, MediaStore.Images.Media.BUCKET_ID to 7L,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "Camera"))
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Selection, arguments and sort are ignored, so rows come back in list order. A null
         * projection falls back to the first row's keys, which every row has. A uri ending in a
         * number, such as one ending "/12", keeps just that row; any other uri gives a null id and
         * returns both rows. A requested column a row lacks becomes null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: rows[0].keys.toTypedArray()
            val id = uri.lastPathSegment?.toLongOrNull()
            return MatrixCursor(columns).apply {
                rows.filter { id == null || it[MediaStore.Images.Media._ID] == id }
                    .forEach { row -> addRow(columns.map { row[it] }) }
            }
        }
        /**
         * Writes are not kept: insert gives no uri, and delete and update report 0 rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Polls every 50 ms for up to 20 s, running main-looper work; the message names what was
     * awaited when the final assert fails.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what, done())
    }

    @Test
    fun tickedPhotoIsReturnedOnConfirm() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // Registered before the picker is built, so the picker's first image query already finds
        // it.
        Robolectric.buildContentProvider(MediaStoreImages::class.java).create(MediaStore.AUTHORITY)

        val controller = Robolectric.buildActivity(PhotoSelectPageActivity::class.java,
            PhotoSelectPageActivity.createIntent(app, emptyList())).setup()
        val picker = controller.get()
        val grid = picker.findViewById<RecyclerView>(R.id.photo_grid_recycler_view)!!
        // A laid-out child count is waited for too, since findViewHolderForAdapterPosition(0)
        // below needs a bound view, not just adapter items.
        idleUntil("the grid shows the two images") { grid.adapter?.itemCount == 2 && grid.childCount == 2 }

        val confirm = picker.findViewById<TextView>(R.id.bottom_bar_confirm_tv)!!
        val label = picker.getString(R.string.search_dianDianFaTuPian_confirmProcess)
        // With nothing ticked the confirm button shows the bare label, with no count.
        assertEquals(label, confirm.text.toString())
        // Position 0 holds the row with _ID 12, the first row the provider returns.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.photo_item_checkbox_container)!!.performClick()
        idleUntil("the confirm button counts one photo") { confirm.text.toString() == "$label(1)" }

        confirm.performClick()
        idleUntil("the picker closes") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // 12 is the _ID of the ticked row, so the returned list holds that row's content uri
        // alone.
        assertEquals(arrayListOf("content://media/external/images/media/12"),
            shadowOf(picker).resultIntent.getStringArrayListExtra("result_key_selected_uris"))
    }
}
