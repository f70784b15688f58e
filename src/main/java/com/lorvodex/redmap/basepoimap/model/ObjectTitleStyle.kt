/*
 * Describes a marker style with an icon, a title, a user-follow flag and a z-order.
 */
package com.lorvodex.redmap.basepoimap.model

data class ObjectTitleStyle(
    val icon: String,
  val title: String,
  val followUser: Boolean,
  val zIndex: Int,
): IMarkerStyle
