/*
 * Holds a title, optional description and pin settings as an IMarkerStyle, and alpha just returns
 * the interface's default value.
 */
package com.lorvodex.redmap.basepoimap.model

data class TitleStyle(

    val title: String = "",

    val desc: String? = null,

    val showPin: Boolean = false,

    val pinIcon: String = "",

    var anchorPoint: AnchorPoint? = null,

    val collision: Boolean? = false,

    override val collisionRect: CollisionRect? = null

) : IMarkerStyle {
    override val alpha: Float
        get() = super.alpha
}
