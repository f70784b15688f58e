/*
 * Holds what a tracked point needs: a pointId, an optional PointIdInfo, a debounce interval with
 * the last execute time, and lambdas that build tracker data. AutoTracker creates one per bind and
 * sets its pointId and builder lambda. copy makes a child that starts with the same values and
 * links back to its source, so updating a child's execute time also updates every ancestor.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.TrackerBuilder

class DataProvider {

    /**
     * 设置 PointId
     */
    internal var pointId: Int? = null

    /**
     * 当前 PointId 下的额外需要设置的信息
     */
    internal var pointIdInfo: PointIdInfo? = null

    /**
     * 防抖间隔
     */
    internal var interval: Long = 0

    /**
     * 上次执行时间
     */
    internal var lastExecuteTime: Long = 0

    /**
     * Source this instance was copied from, null for originals; only updateLastExecuteTime follows
     * it.
     */
    private var parent: DataProvider? = null

    internal var extraProvider: (() -> Any)? = null;
    internal var builderProvider: ((Any?) -> TrackerBuilder)? = null;
    internal var pointIdInfoProvider: ((Any?) -> TrackerPointIdInfo)? = null;
    internal var dataInfoProvider: ((Any?) -> TrackerDataInfo)? = null;

    fun copy(): DataProvider {
        val result = PatchProxy.proxy0Para(this, DataProvider::class.java, 55918)
        if (result.isSupported) {
            return result.result as DataProvider
        }
        val dataProvider = DataProvider()
        dataProvider.pointId = pointId
        dataProvider.interval = interval
        dataProvider.lastExecuteTime = lastExecuteTime
        // pointIdInfo and the lambdas are the same instances as in the source, so the copy shares
        // them.
        dataProvider.pointIdInfo = pointIdInfo
        dataProvider.builderProvider = builderProvider
        dataProvider.pointIdInfoProvider = pointIdInfoProvider
        dataProvider.dataInfoProvider = dataInfoProvider
        dataProvider.extraProvider = extraProvider
        dataProvider.parent = this

        return dataProvider
    }

    fun updateLastExecuteTime(lastExecuteTime: Long) {
        if(PatchProxy.proxyVoid1Para(lastExecuteTime,this,DataProvider::class.java,55920))return
        // Example: copying A to B and B to C, then calling C.updateLastExecuteTime(500), sets 500
        // on C, B and A; updates on a source never reach its copies.
        this.lastExecuteTime = lastExecuteTime
        parent?.updateLastExecuteTime(lastExecuteTime)
    }

    fun getInterval(): Long {
        return interval
    }

    fun getLastExecuteTime(): Long {
        return lastExecuteTime
    }

    fun getPointId(): Int? {
        return pointId;
    }

    fun getPointIdInfo(): PointIdInfo? {
        return pointIdInfo
    }

    fun getExtraProvider(): (() -> Any)? {
        return extraProvider
    }

    fun getDataInfoProvider(): ((Any?) -> TrackerDataInfo)? {
        return dataInfoProvider
    }

    fun getBuilderProvider(): ((Any?) -> TrackerBuilder)? {
        return builderProvider
    }

    fun getPointIdInfoProvider(): ((Any?) -> TrackerPointIdInfo)? {
        return pointIdInfoProvider
    }

    fun setInterval(interval:Long){
        this.interval = interval
    }

    fun setPointId(pointId: Int?){
        this.pointId = pointId
    }

    fun setExtraProvider(provider:(() -> Any)?){
        this.extraProvider = provider
    }

    fun setBuilderProvider(builderProvider: ((Any?) -> TrackerBuilder)?){
        this.builderProvider = builderProvider
    }


}
