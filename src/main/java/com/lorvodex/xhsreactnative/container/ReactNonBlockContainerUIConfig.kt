/*
 * Serializable layout and transition settings for a non-blocking container; position and size are
 * required arguments, while animation defaults to NONE, duration to 500 and alignment to bottom.
 */
package com.lorvodex.xhsreactnative.container

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ReactNonBlockContainerUIConfig(
        var topLeftX: Int?,
        var topLeftY: Int?,
        var width: Int?,
        var height: Int?,
        var backgroundColor: String? = "",
        var borderRadius: Int? = 0,
        var animationType: AnimationType? = AnimationType.NONE,
        var animationDuration: Long? = 500,
        var yAlignMode: String? = "bottom"
):Serializable
