/*
 * Serializable image center and size, each defaulting to 0.
 */
package com.lorvodex.dots.api

import java.io.Serializable

data class ImagePositionInfo(
    var centerX: Int = 0,
    var centerY: Int = 0,
    var width: Int = 0,
    var height: Int = 0
) : Serializable
