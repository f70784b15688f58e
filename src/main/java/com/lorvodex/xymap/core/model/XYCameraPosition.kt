/*
 * Abstract camera state made of a target point and a zoom level.
 */
package com.lorvodex.xymap.core.model

/**
 * 相机位置，包含中心点和缩放等级
 */
abstract class XYCameraPosition {
  abstract val target: XYLatLng
  abstract val zoom: Float
}
