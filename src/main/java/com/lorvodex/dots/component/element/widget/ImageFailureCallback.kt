/*
 * Treats a failed image load as finished by notifying MultiImageView, and ignores the id and the
 * error.
 */
package com.lorvodex.dots.component.element.widget

/** 图片加载失败时同样计入一次加载结束 */
internal class ImageFailureCallback(
  private val multiImageView: MultiImageView,
) : (String?, Throwable?) -> Unit {
  override fun invoke(id: String?, throwable: Throwable?) {
    multiImageView.onSingleImageLoadDone()
  }
}
