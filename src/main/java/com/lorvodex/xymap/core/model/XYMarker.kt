/*
 * Declares, without any state or logic, the contract a concrete map marker must fulfil: placing
 * and anchoring it, describing it with title and snippet, toggling its info window, animating,
 * layering, fading and hiding it, and removing or refreshing it. Subclasses hold the actual marker
 * and decide how each call reaches the map.
 */
package com.lorvodex.xymap.core.model

import android.content.Context
import android.view.View

abstract class XYMarker {

    abstract fun setAnchor(u: Float, v: Float)

    abstract fun getAnchorU(): Float

    abstract fun getAnchorV(): Float

    abstract fun getPosition4(): XYLatLng

    abstract fun setPosition(latLng: XYLatLng)

    abstract fun getInfoWindowAnchorU(): Float

    abstract fun getTitle(): String

    abstract fun getSnippet(): String?

    abstract fun setIconView(view: View)

    abstract fun showInfoWindow()

    abstract fun hideInfoWindow()

    abstract fun setInfoWindowEnable(enable: Boolean)

    abstract fun startAnimation(animation: XYAnimation?)

    abstract fun clearAnimation()

    abstract fun getZIndex(): Float

    abstract fun setZIndex(zIndex: Float)

    abstract fun setVisible(visible: Boolean)

    abstract fun isVisible(): Boolean

    abstract fun remove()

    abstract fun getIconResource(context: Context): Int

    abstract fun getInfoWindowLayoutResource(context: Context): Int

    abstract fun setRemoveListener(listener: () -> Unit)

    abstract fun getAlpha(): Float

    abstract fun setAlpha(alpha: Float)

    abstract fun refresh()

}
