/*
 * Registers success and failure callbacks on a controller listener, and both of them report one
 * finished image load to the given MultiImageView.
 */
package com.lorvodex.dots.component.element.widget

import com.lorvodex.dots.component.extension.DefaultControllerListener

internal class ControllerListenerRegistration(
  private val multiImageView: MultiImageView,
) : (DefaultControllerListener) -> Unit {
  override fun invoke(controllerListener: DefaultControllerListener) {
    controllerListener.setFinalImageCallback(ImageSuccessCallback(multiImageView))
    controllerListener.setFailureCallback(ImageFailureCallback(multiImageView))
  }
}
