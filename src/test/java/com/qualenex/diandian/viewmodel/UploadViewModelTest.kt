/*
 * Checks that UploadViewModel.cacheSelectImage writes the picture behind a content URI to a JPEG
 * file and returns that file's path. A 320 by 240 PNG is written to the cache directory. A
 * media-picker style content URI is mapped to it through the shadow content resolver. The first
 * two bytes of the cached file are then compared with the JPEG start-of-image marker.
 */
package com.qualenex.diandian.viewmodel

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import com.qualenex.diandian.AppStartTest
import com.qualenex.diandian.FeedbackPictureJobTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class])
class UploadViewModelTest {

    /** A small PNG picked for feedback is cached as a JPEG, the format of the .jpg file it is stored in. */
    @Test
    fun aPickedPngIsCachedAsJpeg() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the MediaStorePictures provider from FeedbackPictureJobTest under the
        // MediaStore authority, so media URIs resolve to a provider.
        Robolectric.buildContentProvider(FeedbackPictureJobTest.MediaStorePictures::class.java).create(MediaStore.AUTHORITY)
        val png = File(app.cacheDir, "screen.png")
        // A solid magenta bitmap, saved as PNG at quality 100.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
            .let { bitmap -> png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/21")
        // Each open of the picked URI gets a fresh stream over the PNG file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }

        // The !! fails the test if no path is returned.
        val cached = File(UploadViewModel().cacheSelectImage(app, picked)!!)

        // 0xFF 0xD8 is the JPEG start-of-image marker. A file copied as PNG would start with 0x89
        // instead.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), cached.readBytes().take(2))
    }
}
