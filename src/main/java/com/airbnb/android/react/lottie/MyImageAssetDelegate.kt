/*
 * Supplies bitmaps for Lottie image assets shown in a React Native view, picking one of three
 * sources. When the property manager's f() is true, it first takes a matching bitmap from the
 * BitmapUtils.a map and otherwise loads it from the view's image folder through BitmapUtils.b.
 * Otherwise the JS bundle's source URL decides: a local file path leads to a drawable-mdpi file
 * beside the bundle, and any other URL is rewritten to an assets/ path and loaded through
 * BitmapUtils.a(path, reactContext). The view and manager are held weakly, so once the view is
 * collected every fetch returns null.
 */
package com.airbnb.android.react.lottie

import android.graphics.Bitmap
import android.net.Uri
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.facebook.react.bridge.ReactContext
import java.io.File
import java.lang.ref.WeakReference

internal class MyImageAssetDelegate : ImageAssetDelegate {
    private val viewRef: WeakReference<LottieAnimationView?>
    private val reactContext: ReactContext
    private val propertyManagerRef: WeakReference<LottieAnimationViewPropertyManager?>

    constructor(view: WeakReference<LottieAnimationView?>, reactContext: ReactContext, manager: WeakReference<LottieAnimationViewPropertyManager?>) {
        viewRef = view
        this.reactContext = reactContext
        propertyManagerRef = manager
    }

    override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
        val view = viewRef.get() ?: return null
        val imgsBase = view.getImageAssetsFolder() + File.separator
        if (asset == null) {
            return null
        }
        //编译进APP的动画，从APP资源获取文件
        if (propertyManagerRef.get()?.f() == true) {
            //编译进APP的动画，从APP资源获取文件
            val path = imgsBase + asset.c()
            // The map entry is removed on its first hit, so a second fetch with the same asset.c()
            // key falls through to BitmapUtils.b(path).
            val bitmap = BitmapUtils.a[asset.c()]
            if (bitmap != null) {
                BitmapUtils.a.remove(asset.c())
                return bitmap
            }
            return BitmapUtils.b(path)
        }
        val url = reactContext.catalystInstance.sourceURL
        if (url != null) {
            // A sourceURL starting with "/" is a file path on the device rather than a server URL.
            if (url.startsWith("/")) {
                // Only the folder part is lowercased and flattened, for example imgsBase "Anim/",
                // asset.b() "x/" and asset.c() "a.png" give "anim_x_a.png".
                var path = (imgsBase + asset.b()).lowercase().replace("/", "_") + asset.c()
                if (imgsBase.startsWith("node_modules")) {
                    // Everything outside a-z, 0-9, "_" and "." is stripped, for example
                    // "node_modules_pkg-a_" becomes "node_modules_pkga_"; uppercase letters in the
                    // asset.c() part are dropped as well.
                    path = path.replace("[^a-z0-9_.]".toRegex(), "")
                }
                val drawableName = path
                // With no parent directory this is empty, so the lookup path starts at
                // "/drawable-mdpi/".
                val devPath = File(url).parentFile?.absolutePath ?: ""
                return BitmapUtils.b(devPath + "/drawable-mdpi/" + drawableName)
            } else {
                val uri = Uri.parse(url)
                val uriBuilder = uri.buildUpon()
                uriBuilder.clearQuery()
                uriBuilder.path("assets/" + imgsBase + asset.b() + asset.c())
                val path = uriBuilder.build().toString()
                return BitmapUtils.a(path, reactContext)
            }
        }
        return null
    }


}
