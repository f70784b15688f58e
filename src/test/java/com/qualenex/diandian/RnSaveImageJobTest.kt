package com.qualenex.diandian

import android.Manifest
import android.os.Environment
import android.provider.MediaStore
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page saves a picture it holds (`saveImage` with its base64 bytes, through the XYRNBridge module of the app's
 * RN package list, answered by the RN page bridge): with storage allowed, the picture goes into the phone's gallery,
 * the media store's camera folder, as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnSaveImageJobTest {

    @Test
    fun theRnPagesPictureIsSavedToTheGallery() {
        val page = rnPage()
        val app = RuntimeEnvironment.getApplication()
        // On Android 13 and up the app counts storage as allowed when the media reads are.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val bridge = rnModule(page, "XYRNBridge")
        val picture = java.util.Base64.getEncoder().encodeToString(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3))

        rnCall(bridge, "invoke", JavaOnlyMap.of("method", "saveImage",
            "args", JavaOnlyMap.of("type", "png", "base64string", picture)), wait = false)
        val resolver = shadowOf(app.contentResolver)
        val end = System.currentTimeMillis() + 20_000
        while (resolver.insertStatements.isEmpty() && System.currentTimeMillis() < end) rnIdle()
        val saved = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals(Environment.DIRECTORY_DCIM, saved.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
            saved.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("Camera/\\d+\\.png")))
        assertEquals("image/png", saved.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }
}
