package com.lorvodex.redmap.basepoimap.marker.interfaces

import android.view.View
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker

/**
 * Marker 对外接口
 */
interface IMarkerComponent {

    /**
     * The default returns null, so an implementation that does not override this exposes no view,
     * and callers must handle null.
     */
    fun getView(): View? {
        return null
    }

    /**
     * 设置MarkerComponent 回调
     *
     * @param callback Marker回调函数
     */
    fun setMarkerCallback(callback: (XYMarker) -> Unit)

    /**
     * 设置是否可见
     *
     * @param visible 是否可见
     */
    fun setVisible(visible: Boolean)

    /**
     * 获取被添加到地图上的 XYMarker
     *
     * @return XYMarker
     */
    fun getMarker(): XYMarker?

    /**
     * 更新Marker真实显示的View节点绑定的数据信息
     *
     * @param info 更新信息
     */
    fun updateInfo(info: MarkerInfo)

    /**
     * 刷新
     *
     * @param params 刷新参数
     */
    fun refresh(params: MarkerRefreshParams)


    /**
     * 销毁时调用
     */
    fun destroy()

    /**
     * 获取Marker 位置
     */
    fun getPosition(): XYLatLng
}
