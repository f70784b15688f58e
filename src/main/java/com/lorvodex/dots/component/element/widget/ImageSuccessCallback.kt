/*
 * Treats a final image that has been set as one finished load on MultiImageView; the id, image
 * info and animatable arguments are ignored.
 */
package com.lorvodex.dots.component.element.widget

import android.graphics.drawable.Animatable

import com.facebook.imagepipeline.image.ImageInfo

/** 最终图片设置完成时计入一次加载结束 */
internal class ImageSuccessCallback(
  private val multiImageView: MultiImageView,
) : (String?, ImageInfo?, Animatable?) -> Unit {
  override fun invoke(
    id: String?,
    imageInfo: ImageInfo?,
    anim: Animatable?,
  ) {
    multiImageView.onSingleImageLoadDone()
  }
}
