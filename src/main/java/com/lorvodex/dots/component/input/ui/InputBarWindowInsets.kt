/*
 * Carries the IME and navigation-bar bottom insets as plain Ints, compared by value.
 */
package com.lorvodex.dots.component.input.ui

data class InputBarWindowInsets(
  val imeBottom: Int,
  val navigationBarBottom: Int,
)
