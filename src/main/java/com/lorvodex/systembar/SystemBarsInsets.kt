/*
 * Declares a public singleton for system bar insets that has no members.
 */
package com.lorvodex.systembar

object SystemBarsInsets
