/*
 * Implements IImageLoaderProvider with Glide. Each method builds a RequestOptions, adds the
 * placeholder only when one is given, then loads the url into the ImageView. The request is
 * started from the view's own context.
 */
package com.qualenex.diandian.spi

import android.util.TypedValue
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 加载图片适配器
 */
class DotsImageLoaderProviderImpl : IImageLoaderProvider {

    /**
     * 加载圆形 切图
     */
    override fun loadCircleImage(
        imageView: ImageView,
        url: String?,
        placeholder: Int?
    ) {
        // placeholder() is only called when a placeholder id is given; a null placeholder leaves the request
        // without it.
        val options = RequestOptions().circleCrop().apply {
            placeholder?.let { this.placeholder(it) }
        }
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     *  加载 RoundedImage
     *
     *  @param borderRadius 圆角
     *  @param placeholder 占位图
     */
    override fun loadRoundedImage(
        imageView: ImageView,
        url: String?,
        borderRadius: Int,
        placeholder: Int?
    ) {
        // Treats borderRadius as dp and converts it to pixels for the current display. For
        // example, 8 dp at density 2.0 gives 16 px. toInt() drops any fraction.
        val intBorderRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, borderRadius.toFloat(),
            imageView.context.resources.displayMetrics
        ).toInt()

        // The transforms run in order. The image is center-cropped first, so the rounded corners
        // are cut from the cropped bitmap rather than the source.
        val options = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(intBorderRadius))
            .apply {
                // This follows the same placeholder rule as loadCircleImage.
                placeholder?.let { this.placeholder(it) }
            }

        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

}
