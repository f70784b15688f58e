/*
 * Collects the settings for creating a map marker in one mutable data class whose fields all have
 * defaults, so callers set only what differs. Each with or set method writes its arguments into
 * this same instance and returns it, so calls can be chained; order matters only when two calls
 * write the same field. Every such method first asks PatchProxy with its arguments, this and a
 * per-method number; when that result reports isSupported, its result is returned instead and the
 * assignment is skipped.
 */
package com.lorvodex.xymap.core.model

import android.graphics.Bitmap
import android.view.View
import com.lorvodex.robust.PatchProxy

/**
 * As a data class, equals, hashCode and copy cover all sixteen constructor fields; copy is
 * shallow, so a copy shares the same View, Bitmap and Pair objects.
 */
data class XYMarkerOptions (
    //marker icon锚点
    var anchorU: Float= 0.5f,
    var anchorV: Float= 1.0f,
    //infowindow锚点
    var infoWindowAnchorU: Float= 0.5f,
    var infoWindowAnchorV: Float= 1.0f,
    var position: XYLatLng=XYLatLng(0.0,0.0),
    var iconView: View?= null,
    var iconBitmap: Bitmap?= null,
    var zIndex: Float= 500f,
    var alpha: Float = 1f,
    var visible: Boolean = true,
    var title: String? = "",
    var snippet: String? = "",
    var infoWindowEnable: Boolean = false,
    var viewInfoWindow: Boolean = true,
    var flat: Boolean = false,
    var infoWindowOffset: Pair<Int, Int>? = null
){
    /**
     * Setting a bitmap does not clear iconView, and withIconView does not clear iconBitmap, so
     * both can be set at once.
     */
    fun withIconBitmap(icon:Bitmap): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(icon, this, XYMarkerOptions::class.java, 21747)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.iconBitmap = icon
        return this
    }

    /**
     * Replaces both icon anchor values together, overriding the defaults 0.5 and 1.0.
     */
    fun setAnchor(u: Float, v: Float): XYMarkerOptions {
        val result = PatchProxy.proxy2Para(u, v, this, XYMarkerOptions::class.java, 21745)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.anchorU = u
        this.anchorV = v
        return this
    }

    /**
     * Only the info-window anchor pair changes here; setAnchor never touches these two fields.
     */
    fun setInfoWindowAnchor(u: Float, v: Float): XYMarkerOptions {
        val result = PatchProxy.proxy2Para(u, v, this, XYMarkerOptions::class.java, 21757)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.infoWindowAnchorU = u
        this.infoWindowAnchorV = v
        return this
    }

    /**
     * Without this call the position stays at XYLatLng(0.0, 0.0).
     */
    fun withPosition(latLng: XYLatLng): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(latLng, this, XYMarkerOptions::class.java, 21746)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.position = latLng
        return this
    }

    fun withIconView(icon: View): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(icon, this, XYMarkerOptions::class.java, 21748)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.iconView = icon
        return this
    }

    /**
     * The default zIndex is 500; the new value is stored as given.
     */
    fun withZIndex(zIndex: Float): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(zIndex, this, XYMarkerOptions::class.java, 21749)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.zIndex = zIndex
        return this
    }

    /**
     * No range check is made, so values outside 0 to 1 are stored unchanged.
     */
    fun withAlpha(alpha: Float): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(alpha, this, XYMarkerOptions::class.java, 21750)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.alpha = alpha
        return this
    }

    fun withVisible(visible: Boolean): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(visible, this, XYMarkerOptions::class.java, 21751)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.visible = visible
        return this
    }

    /**
     * Accepts null, which replaces the default empty string.
     */
    fun withTitle(title: String?): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(title, this, XYMarkerOptions::class.java, 21752)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.title = title
        return this
    }

    /**
     * infoWindowEnable defaults to false, while the separate viewInfoWindow flag defaults to true.
     */
    fun withInfoWindowEnable(infoWindowEnable: Boolean): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(infoWindowEnable, this, XYMarkerOptions::class.java, 21754)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.infoWindowEnable = infoWindowEnable
        return this
    }

    fun withViewInfoWindow(viewInfoWindow: Boolean): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(viewInfoWindow, this, XYMarkerOptions::class.java, 21755)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.viewInfoWindow = viewInfoWindow
        return this
    }

    /**
     * The field defaults to null, but this setter takes only a non-null Pair, so resetting to null
     * needs a direct property assignment.
     */
    fun withInfoWindowOffset(offset: Pair<Int, Int>): XYMarkerOptions {
        val result = PatchProxy.proxy1Para(offset, this, XYMarkerOptions::class.java, 21756)
        if (result.isSupported) {
            return result.result as XYMarkerOptions
        }
        this.infoWindowOffset = offset
        return this
    }
}
