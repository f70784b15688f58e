/*
 * Builds and positions a map marker whose look comes from a SimpleInfoStyle resolved from the
 * marker info. createMarkerView returns either a small MapSimpleMiniMarkerView when the refresh
 * params ask for a title update, or a full MapSimpleMarkerView otherwise. refreshSelectAlpha
 * rebuilds through refreshMiniMarker when the current view kind no longer fits those params. Icon
 * URL, size and anchor values read the resolved style, and updateMarkerLayout sets the placed
 * marker's anchor to suit the chosen view. Every method first asks PatchProxy and returns its
 * result instead when it reports the call as supported.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.MapSimpleMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapSimpleMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.SimpleInfoStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xymap.XYMapView

open class MapSimpleMarkerComponent(
    context: Context,
    map: XYMapView,
    info: MarkerInfo
) : BaseMarkerComponent<SimpleInfoStyle>(context, map, info) {

    companion object {}

    override fun refreshSelectAlpha() {
        if (PatchProxy.proxyVoid0Para(this, MapSimpleMarkerComponent::class.java, 5492)) {
            return
        }
        super.refreshSelectAlpha()
        // createMarkerView uses the mini view in title-update mode and the full view otherwise, so
        // a view of the wrong kind for the current params is rebuilt and a matching one is left as
        // it is.
        if ((refreshParams.isUpdateTitle && markerView is MapSimpleMarkerView) ||
            (!refreshParams.isUpdateTitle && markerView is MapSimpleMiniMarkerView)
        ) {
            refreshMiniMarker()
        }
    }

    override fun getIconUrl(): String? {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5493)
        return if (result.isSupported) {
            result.result as String?
        } else {
            getStyle()?.icon
        }
    }

    override fun getIconSize(): Pair<Int, Int> {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5494)
        if (result.isSupported) {
            return result.result as Pair<Int, Int>
        }
        // The icon is 80 dp square, converted with the system display metrics rather than the
        // context's; at density 2.0 this gives 160 x 160 px.
        val size = 80f
        return Pair(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics).toInt()
        )
    }

    override fun getAnchorY(): Float {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5500)
        if (result.isSupported) {
            return result.result as Float
        }
        // Only iconStyle 1 gets a 4 dp offset (8 px at density 2.0); a null style or any other
        // value gives 0.
        return if (getStyle()?.iconStyle == 1) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt().toFloat()
        } else {
            0f
        }
    }

    override fun getAnchorX(): Float {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5497)
        if (result.isSupported) {
            return result.result as Float
        }
        return if (getStyle()?.iconStyle == 1) {
            // This is half of 72 dp after truncating to whole pixels: at density 2.0, 144 px gives
            // 72.
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, Resources.getSystem().displayMetrics).toInt().toFloat() / 2
        } else {
            0f
        }
    }

    override fun getIconAnchorMode(): Int {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5503)
        if (result.isSupported) {
            return result.result as Int
        }
        // The value returned is a resolved color int: the red color for iconStyle 1, and the
        // transparent theme color otherwise, including when the style is null.
        return if (getStyle()?.iconStyle == 1) {
            ContextCompat.getColor(SkinConfig.getAppContext(), R.color.reds_Red)
        } else {
            ContextCompat.getColor(SkinConfig.getAppContext(), R.color.xhsTheme_colorTransparent)
        }
    }

    override fun createMarkerView(iconDrawable: Drawable?): ViewGroup? {
        val result = PatchProxy.proxy1Para(iconDrawable, this, MapSimpleMarkerComponent::class.java, 5506)
        if (result.isSupported) {
            return result.result as ViewGroup?
        }
        // Outside title-update mode with no resolvable style, both view and markerView become
        // null.
        val view = if (refreshParams.isUpdateTitle) {
            MapSimpleMiniMarkerView(context, iconDrawable)
        } else {
            getStyle()?.let {
                MapSimpleMarkerView(context, it, iconDrawable)
            }
        }
        markerView = view
        return markerView
    }

    override fun getStyle(): SimpleInfoStyle? {
        val result = PatchProxy.proxy0Para(this, MapSimpleMarkerComponent::class.java, 5504)
        return if (result.isSupported) {
            result.result as SimpleInfoStyle?
        } else {
            // The as? cast yields null when the resolved style is of another type, so callers get
            // no style instead of an exception.
            markerInfo.mapMarkerStyle.resolveStyle() as? SimpleInfoStyle
        }
    }

    override fun updateMarkerLayout(params: MarkerRefreshParams, markerWidth: Int, markerHeight: Int) {
        if (PatchProxy.proxyVoid3Para(params, markerWidth, markerHeight, this, MapSimpleMarkerComponent::class.java, 5508)) {
            return
        }
        // Title-update markers are centered. Otherwise the anchor moves right by 5.5 dp and up
        // from the bottom by 12 dp, as fractions of the marker size. At density 2.0 with a 200 x
        // 120 marker, x = 11/200 + 0.5 = 0.555 and y = 1 - 24/120 = 0.8. Nothing is set while
        // markerRef is null.
        if (params.isUpdateTitle) {
            markerRef?.setAnchor(0.5f, 0.5f)
        } else {
            val decoratorMarginX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, Resources.getSystem().displayMetrics).toInt().toFloat()
            val decoratorBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat()

            markerRef?.setAnchor(
                decoratorMarginX / markerWidth.toFloat() + 0.5f,
                (1 - decoratorBottom / markerHeight.toFloat())
            )
        }
    }
}
