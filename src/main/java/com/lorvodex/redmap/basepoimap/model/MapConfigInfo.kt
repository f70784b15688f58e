/*
 * Holds map settings (collision mode, optional zoom limit, map style, user-location style,
 * location-listening flag and region limit) as a value whose equality and hash cover all six
 * fields in the same order. equals asks PatchProxy first and only compares the fields when the
 * proxy does not take the call.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

//地图配置相关
open class MapConfigInfo(
    val collisionMode: CollisionMode = CollisionMode.NoCollisionAfterMove,
    val limitZoomLevel: ZoomLevelInfo? = null,
    val mapStyle: MapStyleInfo? = null,
    val userLocStyle: UserLocStyleInfo? = null,
    val listenUserLocationChanged: Boolean? = false,
    val limitMapRegion: LimitMapRegionInfo? = null) {

    override fun equals(other :Any?) : Boolean{
        // When PatchProxy reports isSupported, its result is cast to Boolean and returned, so none
        // of the field checks below run.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(other,this,MapConfigInfo::class.java,10993)
        if (proxyResult.isSupported){
            return proxyResult.result as Boolean
        }

        if (this === other) return true
        if (other !is MapConfigInfo) return false

        if (collisionMode != other.collisionMode) return false
        if (limitZoomLevel != other.limitZoomLevel) return false
        if (mapStyle != other.mapStyle) return false
        if (userLocStyle != other.userLocStyle) return false
        if (listenUserLocationChanged != other.listenUserLocationChanged) return false
        if (limitMapRegion != other.limitMapRegion) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so with only collisionMode set the result is its hash times 31^5
        // (28629151), wrapping on Int overflow.
        var result = collisionMode.hashCode()
        result = 31 * result + (limitZoomLevel?.hashCode() ?: 0)
        result = 31 * result + (mapStyle?.hashCode() ?: 0)
        result = 31 * result + (userLocStyle?.hashCode() ?: 0)
        result = 31 * result + (listenUserLocationChanged?.hashCode() ?: 0)
        result = 31 * result + (limitMapRegion?.hashCode() ?: 0)
        return result
    }

    override fun toString() : String{
        return "MapConfigInfo(collisionMode=$collisionMode, limitZoomLevel=$limitZoomLevel, mapStyle=$mapStyle, userLocStyle=$userLocStyle, listenUserLocationChanged=$listenUserLocationChanged, limitMapRegion=$limitMapRegion)"
    }
}
