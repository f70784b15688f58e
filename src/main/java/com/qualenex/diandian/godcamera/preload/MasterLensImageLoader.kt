/*
 * Displays master-lens images in views and fills Glide's cache ahead of time, using two fixed
 * request profiles: a 68x45 dp fit-center thumbnail and a 168x224 dp center-crop image with a
 * placeholder. preloadLenses walks the first lensCount lenses and preloads each camera thumbnail
 * plus up to imageCountPerLens non-empty image URLs, using the application context. The preload
 * sizes and options match those used by loadThumbnail and loadImage, and RESOURCE disk caching
 * stores the resized result, so a later load of the same URL can reuse it.
 */
package com.qualenex.diandian.godcamera.preload

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.qualenex.diandian.R
import com.qualenex.diandian.godcamera.bean.MasterLens

object MasterLensImageLoader {

    fun loadThumbnail(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .apply(buildSmallOptions(imageView.context))
            .into(imageView)
    }

    fun loadImage(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .apply(buildPlaceholderOptions(imageView.context))
            .into(imageView)
    }

    fun preloadLenses(
        context: Context,
        lenses: List<MasterLens>,
        lensCount: Int,
        imageCountPerLens: Int
    ) {
        // A lensCount of zero or less does nothing; an imageCountPerLens of 0 still preloads every
        // thumbnail but no images.
        if (lensCount <= 0 || imageCountPerLens < 0) return
        // Using the application context keeps preload requests from being tied to a short-lived
        // Activity's lifecycle.
        val appContext = context.applicationContext

        lenses.take(lensCount).forEach { lens ->
            preloadThumbnail(appContext, lens.cameraImage)

            // The sequence is lazy, so it stops after the limit. For example, ["", a, b, c] with a
            // limit of 2 preloads only a and b.
            lens.images.asSequence()
                .filter { it.isNotEmpty() }
                .take(imageCountPerLens)
                .forEach { imageUrl ->
                    preloadImage(appContext, imageUrl)
                }
        }
    }

    fun preloadThumbnail(context: Context, url: String) {
        if (url.isEmpty()) return
        val width = dpToPx(68, context)
        val height = dpToPx(45, context)
        Glide.with(context)
            .load(url)
            .apply(buildSmallOptions(context))
            .preload(width, height)
    }

    fun preloadImage(context: Context, url: String) {
        val width = dpToPx(168, context)
        val height = dpToPx(224, context)
        Glide.with(context)
            .load(url)
            .apply(buildPlaceholderOptions(context))
            .preload(width, height)
    }

    fun buildSmallOptions(context: Context): RequestOptions {
        return RequestOptions()
            .override(dpToPx(68, context), dpToPx(45, context))
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    fun buildPlaceholderOptions(context: Context): RequestOptions {
        val placeholder = R.drawable.bg_god_camera_image_placeholder
        return RequestOptions()
            .override(dpToPx(168, context), dpToPx(224, context))
            .centerCrop()
            .placeholder(placeholder)
            .error(placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    fun dpToPx(dp: Int, context: Context): Int {
        // Adding 0.5 rounds to the nearest pixel; 45 dp at density 1.5 gives 67.5 + 0.5 = 68 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
