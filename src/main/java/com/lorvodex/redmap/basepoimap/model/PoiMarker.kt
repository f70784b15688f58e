/*
 * Holds one map POI marker's data, layout rects and display flags, and lazily builds the component
 * that draws it. getOrCreateComponent picks a component class from the style resolved out of
 * markerInfo.mapMarkerStyle and caches it in markerComponent until destroyComponent clears it.
 * refresh, getMarkerView and getPosition create the component when it is missing. setSelected,
 * setCallback and isSameMarker only use an existing component, so they have no effect until one of
 * the creating methods has run. equals, hashCode and toString are written out over all thirteen
 * constructor properties.
 */
package com.lorvodex.redmap.basepoimap.model

import android.content.Context
import android.graphics.RectF
import android.view.View
import com.lorvodex.redmap.basepoimap.marker.components.MapGroupPoiMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapIconTitleMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapImageMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapMiniIconMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapObjectMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapSimpleMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapStandardMarkerComponentV2
import com.lorvodex.redmap.basepoimap.marker.components.MapSuperMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapTextMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.components.MapTitleMarkerComponent
import com.lorvodex.redmap.basepoimap.marker.interfaces.IMarkerComponent
import com.lorvodex.redmap.basepoimap.utils.isAnimationDowngraded
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker

/**
 * POI Marker包装类
 */
data class PoiMarker(
    var markerInfo: MarkerInfo,
    var markerComponent: IMarkerComponent? = null,
    var markerStyle: MarkerStyle = MarkerStyle.TOP_LEFT,
    var isMini: Boolean = false,
    var markerRect: RectF? = null,
    var downgradeMarkerRect: RectF? = null, // 降级Marker布局参数
    @Volatile
    var markerStatus: MarkerStatus = MarkerStatus.DEFAULT,
    var markerAvoidCollisionParams: MarkerAvoidCollisionParams? = null,
    var isSelectMarker: Boolean = false,
    var firstShow: Boolean = true,//是否是第一次显示
    var hasImpressed: Boolean = false, // 是否曝光过
    var needCollision: Boolean = true, //是否需要碰撞检测
    var isSnapshot: Boolean = false // 是否处于快照模式
) {
    /**
     * 刷新View显示
     */
    fun refresh(context: Context, qMapView: XYMapView?, forceUpdate: Boolean = false, locationChanged: Boolean = false) {
        // firstShow is cleared before the null-map check, so even a call without a map marks the
        // marker as shown.
        firstShow = false

        // With no map view, no component can be built or redrawn.
        qMapView ?: return

        // 位置变化时先更新Marker信息（组件不存在时会先创建）
        if (locationChanged) {
            getOrCreateComponent(context, qMapView)?.updateInfo(markerInfo)
        }

        // 构建刷新参数并交给组件刷新
        val refreshParams = MarkerRefreshParams(
            reset = isAnimationDowngraded(),
            markerStyle = markerStyle,
            animate = isSelectMarker,
            updateIcon = forceUpdate,
            updateTitle = isMini,
            updateLocation = locationChanged
        )
        // Each refresh flag mirrors marker state. For a selected, non-mini marker with no force
        // and no location change, animate is true, updateIcon, updateTitle and updateLocation are
        // false, and reset follows the animation downgrade check. If the style is unsupported, the
        // component is null and nothing is refreshed.
        getOrCreateComponent(context, qMapView)?.refresh(refreshParams)
    }

    /**
     * Only toggles visibility of an already created component and leaves isSelectMarker unchanged,
     * so the animate flag of the next refresh is not affected.
     */
    fun setSelected(isSelected: Boolean) {
        markerComponent?.setVisible(isSelected)
    }

    /**
     * enum class MarkerStatus 地图 Marker 状态
     */
    enum class MarkerStatus {
        DEFAULT,
        PENDING_DISPLAY,
        HIDE,
        DISPLAYED,
        DELETE,
    }

    /**
     * enum class MarkerStyle 地图 Marker 样式
     */
    enum class MarkerStyle {
        TOP_LEFT,
        BOTTOM_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        TEXT_RIGHT,
        TEXT_LEFT
    }

    /**
     * Nulling the field after destroy means the next creating call builds a fresh component; a
     * second call does nothing.
     */
    fun destroyComponent() {
        markerComponent?.let {
            it.destroy()
            markerComponent = null
        }
    }

    /**
     * A supported style stores its new component in markerComponent through also, so later calls
     * return the cached one. For example, a TitleStyle builds a MapTitleMarkerComponent once. An
     * unresolved style is not cached, so every call resolves again and logs again.
     */
    private fun getOrCreateComponent(context: Context, qMapView: XYMapView): IMarkerComponent? {
        return if (markerComponent != null) {
            markerComponent
        } else {
            val style = markerInfo.mapMarkerStyle.resolveStyle()
            val component = when (style) {
                is StandardInfoStyle -> {
                    // 添加调试日志
                    XHSLog.debugAppLog("PoiMarker", "使用V2版本MarkerComponent: ${style.title}")
                    // 使用标准Marker组件v2
                    MapStandardMarkerComponentV2(context, qMapView, markerInfo).also {
                        markerComponent = it
                    }
                }
                is SimpleInfoStyle -> MapSimpleMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is ObjectTitleStyle -> MapObjectMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is TitleStyle -> MapTitleMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is ColoredTextStyle -> MapTextMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is MiniIconStyle -> MapMiniIconMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is IconTitleStyle -> MapIconTitleMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is ImageStyle -> MapImageMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is SuperMarkerStyle -> MapSuperMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                is GroupPoiMarkerStyle -> MapGroupPoiMarkerComponent(context, qMapView, markerInfo).also {
                    markerComponent = it
                }
                null -> {
                    // mapMarkerStyle is read with a safe call here, so a null style logs an empty
                    // id instead of throwing.
                    XHSLog.errorAppLog("PoiMarker", "未支持的Marker类型: [${markerInfo.mapMarkerStyle?.styleId}]")
                    return null
                }
            }
            return component
        }
    }

    /**
     * The callback is passed straight to the component and not kept on this object, so it must be
     * set after the component exists.
     */
    fun setCallback(callback: (marker: XYMarker?) -> Unit) {
        markerComponent?.setMarkerCallback(callback)
    }

    fun getMarkerView(
        context: Context,
        map: XYMapView
    ): View? {
        // Asking for the view builds the component if needed, which also fixes which component
        // class this marker uses.
        return getOrCreateComponent(context, map)?.getView()
    }

    /**
     * The component is compared with its own equals, so two markers with equal data but different
     * components are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PoiMarker

        if (markerInfo != other.markerInfo) return false
        if (markerComponent != other.markerComponent) return false
        if (markerStyle != other.markerStyle) return false
        if (isMini != other.isMini) return false
        if (markerRect != other.markerRect) return false
        if (downgradeMarkerRect != other.downgradeMarkerRect) return false
        if (markerStatus != other.markerStatus) return false
        if (markerAvoidCollisionParams != other.markerAvoidCollisionParams) return false
        if (isSelectMarker != other.isSelectMarker) return false
        if (firstShow != other.firstShow) return false
        if (hasImpressed != other.hasImpressed) return false
        if (needCollision != other.needCollision) return false
        if (isSnapshot != other.isSnapshot) return false

        return true
    }

    /**
     * Folds each property as result = 31 * result + hash, with 0 for nulls. Because every property
     * is a var, the hash changes whenever any of them is reassigned.
     */
    override fun hashCode(): Int {
        var result = markerInfo.hashCode()
        result = 31 * result + (markerComponent?.hashCode() ?: 0)
        result = 31 * result + markerStyle.hashCode()
        result = 31 * result + isMini.hashCode()
        result = 31 * result + (markerRect?.hashCode() ?: 0)
        result = 31 * result + (downgradeMarkerRect?.hashCode() ?: 0)
        result = 31 * result + markerStatus.hashCode()
        result = 31 * result + (markerAvoidCollisionParams?.hashCode() ?: 0)
        result = 31 * result + isSelectMarker.hashCode()
        result = 31 * result + firstShow.hashCode()
        result = 31 * result + hasImpressed.hashCode()
        result = 31 * result + needCollision.hashCode()
        result = 31 * result + isSnapshot.hashCode()
        return result
    }

    /**
     * The component is printed under the label marker rather than markerComponent.
     */
    override fun toString(): String {
        return "PoiMarker(markerInfo=$markerInfo, marker=$markerComponent, markerStyle=$markerStyle, isMini=$isMini, " +
            "markerRect=$markerRect, downgradeMarkerRect=$downgradeMarkerRect, markerStatus=$markerStatus, " +
            "markerAvoidCollisionParams=$markerAvoidCollisionParams, isSelectMarker=$isSelectMarker, " +
            "firstShow=$firstShow, hasImpressed=$hasImpressed, needCollision=$needCollision, isSnapshot=$isSnapshot)"
    }

    /**
     * Reading the position can create the component and its view as a side effect.
     */
    fun getPosition(context: Context, map: XYMapView): XYLatLng? {
        return getOrCreateComponent(context, map)?.getPosition()
    }

    /**
     * Does not create a component. With none, pos1 is null, so this returns true only when the
     * given marker's position and snippet are both null.
     */
    fun isSameMarker(marker: XYMarker): Boolean {
        val pos1 = markerComponent?.getPosition()
        return pos1 == marker.getPosition4() && markerComponent?.getMarker()?.getSnippet() == marker.getSnippet()
    }
}
