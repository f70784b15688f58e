package com.qualenex.diandian.spi

import android.widget.ImageView

/**
 * 加载图片接口
 */
interface IImageLoaderProvider {

    /**
     * 加载圆形 切图
     */
    fun loadCircleImage(
        imageView: ImageView,
        url: String?,
        placeholder: Int?
    );

    /**
     *  加载 RoundedImage
     *
     *  @param borderRadius 圆角
     *  @param placeholder 占位图
     */
    fun loadRoundedImage(
        imageView: ImageView,
        url: String?,
        borderRadius: Int,
        placeholder: Int?
    )

}
