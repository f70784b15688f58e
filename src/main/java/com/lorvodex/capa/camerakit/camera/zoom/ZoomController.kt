/*
 * Defines camera zoom operations: a support check, the available steps, setting the zoom and
 * reading the maximum zoom.
 */
package com.lorvodex.capa.camerakit.camera.zoom

interface ZoomController {

  fun isZoomSupported(): Boolean
  fun getZoomValues(): List<Int>
  fun setZoom(zoom: Float)
  fun getMaxZoom(): Float

}
