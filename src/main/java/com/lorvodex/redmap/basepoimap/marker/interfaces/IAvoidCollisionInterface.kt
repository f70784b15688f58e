package com.lorvodex.redmap.basepoimap.marker.interfaces

import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker

/**
 * 避让算法接口
 */
interface IAvoidCollisionInterface {

    /**
     * 进行碰撞检测
     *
     * @param poiMarker 当前需要进行碰撞检测的marker
     */
    fun resolveCollision(poiMarker: PoiMarker)


    /**
     *  更新检测参数
     *
     * @param params 避让算法参数
     */
    fun updateParams(params: AvoidCollisionParams)

}
