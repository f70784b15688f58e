/*
 * Handles a long-image generation response by first passing its URL to onUrl. It then downloads
 * the image through Glide and reports the local file path with the response's width and height to
 * onSize. The class is itself a (GenerateLongImageResponse?) -> Unit, so it can be passed wherever
 * that callback is expected, and invoke simply delegates. onSize receives either the path and both
 * sizes, or three nulls.
 */
package com.qualenex.diandian.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.lorvodex.robust.PatchProxy
import java.io.File

internal class LongImageResponseHandler(
    private val onUrl: (String?) -> Unit,
    private val onSize: (String?, Int?, Int?) -> Unit,
    private val context: Context,
) : (GenerateLongImageResponse?) -> Unit {
    fun onLongImageResponse(response: GenerateLongImageResponse?) {
        // region redirect
        if (PatchProxy.proxyVoid1Para(response, this, LongImageResponseHandler::class.java, 93472)) {
            return
        }
        // endregion
        onUrl.invoke(response?.imageUrl)
        // A null response or empty URL skips the download. onUrl has already received null or ""
        // at this point.
        if (response == null || response.imageUrl.isEmpty()) {
            onSize.invoke(null, null, null)
            return
        }
        Glide.with(context)
            .downloadOnly()
            .load(response.imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(
                object : CustomTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        // region redirect
                        if (PatchProxy.proxyVoid2Para(resource, transition, this, javaClass, 93041)) {
                            return
                        }
                        // endregion
                        onSize.invoke(resource.absolutePath, response.width, response.height)
                    }

                    override fun onLoadCleared(drawable: Drawable?) {}

                    override fun onLoadFailed(drawable: Drawable?) {
                        // region redirect
                        if (PatchProxy.proxyVoid1Para(drawable, this, javaClass, 93042)) {
                            return
                        }
                        // endregion
                        super.onLoadFailed(drawable)
                        // On a failed download all three values are null, the same as for a
                        // missing URL.
                        onSize.invoke(null, null, null)
                    }
                }
            )
    }

    override fun invoke(p1: GenerateLongImageResponse?) {
        onLongImageResponse(p1)
    }
}
