package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.reuse.model.MapStateSnapshot

/**
 * 引擎持有者接口
 * 
 * 用于标识当前使用引擎的组件
 */
interface IEngineHolder {
    /**
     * 获取持有者唯一标识
     */
    fun getHolderId(): String
    
    /**
     * 获取当前状态的快照
     * 
     * @return 状态快照，为空时不保存
     */
    fun takeSnapshot(holderId:String): MapStateSnapshot?
    
    /**
     * 当引擎被销毁时的回调
     */
    fun onEngineDestroyed()
}
