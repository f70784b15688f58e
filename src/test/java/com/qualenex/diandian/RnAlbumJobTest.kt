package com.qualenex.diandian

import android.Manifest
import com.facebook.react.bridge.JavaOnlyMap
import com.lorvodex.xhs.v2.album.ui.choose.XhsAlbumActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * An RN page asks for pictures through the XhsAlbum module the app adds to its RN package list
 * (`XhsAlbum.chooseMultiFile`): with storage allowed, the XHS album screen opens over the page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnAlbumJobTest {

    @Test
    fun theRnPagesPictureRequestOpensTheAlbum() {
        val page = rnPage()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val album = rnModule(page, "XhsAlbum")

        rnCall(album, "chooseMultiFile", JavaOnlyMap.of("image", JavaOnlyMap.of("maxCount", 3)), wait = false)
        started(page, XhsAlbumActivity::class.java)
    }
}
