/*
 * Declares a read-only visibility flag alongside show and hide commands for a keyboard.
 */
package com.lorvodex.dots.component.input.ui

interface KeyboardController {
  val isVisible: Boolean

  fun show()

  fun hide()
}
