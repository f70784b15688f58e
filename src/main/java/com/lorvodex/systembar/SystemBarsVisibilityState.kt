/*
 * Whether status and navigation bars show; both default to visible.
 */
package com.lorvodex.systembar

data class SystemBarsVisibilityState(
  val statusBarVisible: Boolean = true,
  val navigationBarVisible: Boolean = true
)
