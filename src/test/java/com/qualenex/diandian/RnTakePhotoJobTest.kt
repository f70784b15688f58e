package com.qualenex.diandian

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page takes a photo through the XhsAlbum module (`XhsAlbum.takePhoto`): with storage and camera allowed, the
 * camera is asked for a picture written to the file the chooser reads back, through the app's file provider.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnTakePhotoJobTest {

    @Test
    fun theCameraWritesThePhotoWhereTheChooserReadsIt() {
        val page = rnPage()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
        val album = rnModule(page, "XhsAlbum")

        rnCall(album, "takePhoto", JavaOnlyMap(), wait = false)
        rnIdle()
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(1001, camera.requestCode)

        // The camera app writes its photo through the output URI it is handed.
        val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        page.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        page.contentResolver.openInputStream(output)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        assertEquals(6 to 4, bounds.outWidth to bounds.outHeight)
    }
}
