/*
 * Supplies an app-wide ImageLoader that loads a network image through Fresco and sets it on an
 * ImageView. getInstance and getSharedInstance both lead to one lazily created instance bound to
 * the application context. displayImageFromNetwork builds a request from the URI and fetches the
 * decoded image. It subscribes an XYBitmapSubscriber on the UI-thread executor, so the bitmap is
 * applied on the main thread.
 */
package com.lorvodex.anim.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.keyboard.utils.imageloader.ImageLoader

class XYImageLoader constructor(context: Context) : ImageLoader(context) {

    companion object {

        /**
         * SYNCHRONIZED mode makes concurrent first calls create only one loader.
         */
        private val msgInstance: Lazy<XYImageLoader> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XYImageLoader(XYUtilsCenter.getApp())
        }

        @JvmStatic
        fun getInstance(): XYImageLoader {
            PatchProxy.proxy0Para(this, XYImageLoader.Companion::class.java, 72644).let {
                if (it.isSupported) {
                    return it.result as XYImageLoader
                }
            }
            return getSharedInstance()
        }

        fun getSharedInstance(): XYImageLoader {
            PatchProxy.proxy0Para(this, XYImageLoader.Companion::class.java, 72642).let {
                if (it.isSupported) {
                    return it.result as XYImageLoader
                }
            }
            val lazy = msgInstance
            return lazy.value
        }
    }

    override fun displayImageFromNetwork(imageUri: String, extra: Any?) {
        if (PatchProxy.proxyVoid2Para(imageUri, extra, this, XYImageLoader::class.java, 72673)) {
            return
        }
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUri)).build()

        val pipeline = Fresco.getImagePipeline()
        val dataSource = pipeline.fetchDecodedImage(imageRequest, null)

        dataSource.subscribe(object : XYBitmapSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap) {
                if (PatchProxy.proxyVoid1Para(bitmap, this, this.javaClass, 72650)) {
                    return
                }
                // The data source is closed on both result and error. The bitmap here stays usable
                // afterwards because the subscriber is built with the default copy.
                dataSource.close()
                // If extra is null or is not an ImageView, the bitmap is simply dropped.
                val view = extra as? ImageView
                view?.setImageBitmap(bitmap)
            }

            override fun onProcessError(throwable: Throwable?) {
                if (PatchProxy.proxyVoid1Para(throwable, this, this.javaClass, 72651)) {
                    return
                }
                dataSource.close()
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

}
