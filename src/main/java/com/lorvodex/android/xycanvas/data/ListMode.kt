/*
 * Three singleton list layouts; a when over ListMode needs no else branch.
 */
package com.lorvodex.android.xycanvas.data

sealed class ListMode {
  object Scroll: ListMode()
  object Grid: ListMode()
  object WaterFall: ListMode()
}
