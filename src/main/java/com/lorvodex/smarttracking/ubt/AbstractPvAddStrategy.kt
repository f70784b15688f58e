/*
 * Builds a history of pages from PV and click events. addPvBean appends a new page to pvHistory,
 * adds to the last page, or returns to an earlier page found through pvRangeMap. pvRangeMap maps
 * each content key to a pair of page index and PV index. removePageEntries removes a page's keys
 * from pvRangeMap when that page leaves the history. addClickBean first copies URT and STID data
 * from the click onto the last page, then either turns an exempt click into a PV through addPvBean
 * or attaches the click to the last page.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.smarttracking.pass.stid.StidManager
import com.lorvodex.smarttracking.pass.urt.UrtManager
import com.lorvodex.tracker.base.TLogger

/**
 * [AbstractPvAddStrategy] 是一个抽象基类,用于定义在不同场景下添加PV(Page View)和Click事件的方法。
 * 该类提供了基础的PV和Click处理逻辑,并允许子类根据需求实现特定的策略。
 */
abstract class AbstractPvAddStrategy {

    /**
     * 添加一个PV(Page View)事件到历史记录中。根据页面和内容的状态,
     * 该方法将PV事件添加到相应的页面或更新现有的页面记录。
     *
     * @param curPv 当前的PV对象,包含页面和内容的相关信息。
     */
    open  fun addPvBean(curPv: PvBean) {
        // When PatchProxy reports that it handled the call, the method returns before running its
        // own body; the other methods use the same pattern.
        if (PatchProxy.proxyVoid1Para(curPv, this, AbstractPvAddStrategy::class.java, 47271)) {
            return
        }
        // Intercepted points return before pvHistory or pvRangeMap is touched.
        if(UbtConfig.shouldIntercept(curPv.pointId,curPv.pointKey)){
            return
        }
        // A hit means this content key was recorded before, so the PV goes back to its stored page
        // and position.
        val pvIndex = pvRangeMap[curPv.contentKey]
        if (pvIndex == null) {
            val index = findPageIndex(curPv.pageKey)
            val curIndex = pvHistory.size - 1
            // A page is reused only if it is the last one. With history [A, B], a new PV for A
            // finds index 0, not 1, so a fresh A page is appended.
            if (index == -1 || index != curIndex){
                PageBean(curPv.pageKey).apply {
                    pvState = curPv.containerHash
                    if (UrtManager.isUrtEnabled() || StidManager.isStidEnabled()) {
                        // 状态更新的PV继承上一个页面的URT和STID信息
                        inheritFrom(lastPage ?: virtualPage)
                    }
                    pvHistory.add(this)
                    addPv(curPv)
                    // After the add, size - 1 is the new page's own index.
                    pvRangeMap[curPv.contentKey] = pvHistory.size - 1 to getLastPvIndex()
                    contentId = describePath(pvHistory, curPv.pageKey)
                }
            }else{
                pvHistory[curIndex].apply {
                    addPv(curPv)
                    pvRangeMap[curPv.contentKey] = curIndex to getLastPvIndex()
                    contentId = describePath(pvHistory, curPv.pageKey)
                }
            }
        } else {
            val (pageIndex, pvIndex) = pvIndex
            // Same content on the last page counts as an update: the PV is put back at its old
            // position and the page's cache is kept.
            if (pageIndex == pvHistory.size - 1) {
                // PV更新
                // 仅标记变更界面不需要更新cache
                pvHistory[pageIndex].run {
                    insertForegroundPv(curPv, pvIndex)
                    pvRangeMap[curPv.contentKey] = pageIndex to getLastPvIndex()
                }
            } else {
                // Going back to an earlier page removes every later page from the end backwards,
                // so lower indices stay valid. With size 4 and pageIndex 1, pages 3 and then 2 go
                // to the graveyard.
                for (i in pvHistory.size - 1 downTo pageIndex + 1) {
                    pvHistory.removeAt(i).also { pageBean ->
                        UbtManager.graveyard.addPage(pageBean)
                        // This removes the dropped page's content keys, so pvRangeMap never points
                        // at a removed page.
                        removePageEntries(pageBean)
                    }
                }
                // PV回退清空cache
                pvHistory[pageIndex].run {
                    // The cache is cleared before insertPv, so the returned-to page starts without
                    // stale transfer data.
                    transDataCache?.clear()
                    insertPv(curPv, pvIndex)
                    pvRangeMap[curPv.contentKey] = pageIndex to getLastPvIndex()
                }
            }
        }
    }

    /**
     * 从页面列表中查找与指定容器页面匹配的页面索引。
     * @param containerPage 要查找的容器标识部分。
     * @return 返回匹配页面的索引,如果未找到则返回-1。
     */
    fun findPageIndex(containerPage: String): Int {
        val result: PatchProxyResult = PatchProxy.proxy1Para(containerPage, this, AbstractPvAddStrategy::class.java, 47284)
        if (result.isSupported) {
            return result.result as Int
        }
        // The search runs from the newest page, so with repeated pages it returns the latest
        // match.
        for (i in pvHistory.size -1 downTo 0 ){
            val page  = pvHistory[i]
            if(containerPage == page.containerPage){
                return i
            }
        }
        return -1
    }

    /**
     * 清除给定页面的所有PV条目。在页面被移除时调用。
     * @param pageBean 要清除条目的页面。
     */
    fun removePageEntries(pageBean: PageBean?) {
        if (PatchProxy.proxyVoid1Para(pageBean, this, AbstractPvAddStrategy::class.java, 47283)) {
            return
        }
        // A null page or a null pvList removes nothing.
        pageBean?.pvList?.forEach {
            pvRangeMap.remove(it.contentKey)
        }
    }

    /**
     * 处理点击事件，先根据URT和STID配置更新最后一个页面的数据。
     * 豁免的点击会作为PV添加，否则在存在页面时把点击事件添加到最后一个页面中。
     * @param clickBean 点击事件的数据。
     */
    open  fun addClickBean(clickBean: ClickBean) {
        if (PatchProxy.proxyVoid1Para(clickBean, this, AbstractPvAddStrategy::class.java, 47278)) {
            return
        }
        // Transfer data is updated before the intercept check, so intercepted clicks still change
        // URT and STID on the page.
        updatePageTransData(lastPage ?: virtualPage,clickBean)
        val config = UbtConfig
        if(config.shouldIntercept(clickBean.pointId,clickBean.pointKey)){
            return
        }
        if (config.isExempt(clickBean.pointId,clickBean.pointKey)){
            // If the click's pageInstanceItem has no code, 0 is used.
            val pageIs = config.pageInstanceCodes[clickBean.pageInstanceItem] ?: 0
            addPvBean(PvBean(pageIs, containerHash = clickBean.containerHash, pageId = clickBean.pageId, pageInstanceItem = clickBean.pageInstanceItem, clickBean = clickBean))
        }else if(pvHistory.isNotEmpty()){
            // Non-exempt clicks that arrive before any page exists are dropped.
            lastPage!!.addClick(clickBean)
        }
    }

    /**
     * 根据URT和STID配置更新页面的数据。
     * @param lastPage 最新的页面数据。
     * @param clickBean 点击事件的数据。
     */
    fun updatePageTransData(lastPage: PageBean, clickBean: ClickBean) {
        if (PatchProxy.proxyVoid2Para(lastPage, clickBean, this, AbstractPvAddStrategy::class.java, 47281)) {
            return
        }
        TLogger.debug("PageBean",
            "addClickBean updatePageTransData lastPage=$lastPage action=${clickBean.action} urt=${clickBean.urtItemData} stid=${clickBean.stidData}"
        )
        // 当前页面更新URT
        UrtManager.run {
            // URT and STID are checked separately, so a click may update one, both or neither.
            if (isUrtEnabled() && isPointAllowed(clickBean.pointId, clickBean.pointKey)) {
                lastPage.setUrtNode(clickBean.urtItemData)
            }
        }
        // 当前页面更新STID
        StidManager.run {
            if (isStidEnabled() && isPointAllowed(clickBean.pointId, clickBean.pointKey)) {
                lastPage.setTransStidData(clickBean.stidData)
            }
        }
    }
}
