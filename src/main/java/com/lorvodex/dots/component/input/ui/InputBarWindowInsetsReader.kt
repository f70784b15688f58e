/*
 * Exposes one method, current(), which returns an InputBarWindowInsets value to callers.
 */
package com.lorvodex.dots.component.input.ui

interface InputBarWindowInsetsReader {
  fun current(): InputBarWindowInsets
}
