/*
 * Keeps the PV history of one container page and the tracking context it carries forward. PVs are
 * appended by addPv or placed by insertPv and insertForegroundPv, which move later entries into
 * UbtManager.graveyard and drop their pvRangeMap ranges; addClick then attaches a click to the
 * newest PV. inheritFrom takes the previous page's URT queue and STID, folding in what that page
 * stored through setUrtNode and setTransStidData. Equality depends on containerPage only.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.pass.TransDataCache
import com.lorvodex.smarttracking.pass.stid.StidData
import com.lorvodex.smarttracking.pass.stid.StidManager
import com.lorvodex.smarttracking.pass.urt.UrtManager
import com.lorvodex.smarttracking.pass.urt.UrtQueue
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode
import kotlin.Pair
import org.json.JSONObject

class PageBean(val containerPage: String) {

  val pvList = mutableListOf<PvBean>()
  var pvState: Int = -1
  var resumed: Boolean = false

  //上一次的contentId
  var contentId: String = ""

  //URT队列
  var urtQueue: UrtQueue = UrtManager.createQueue()

  //页面级的Stid
  var stidData: StidData = StidManager.newStidData()

  //传递给下一个页面的URT节点和STID
  var transDataCache: TransDataCache? = null

  fun addClick(clickBean: ClickBean) {
    // With no PV recorded the click is dropped; otherwise it replaces any click already on the
    // last PV.
    if (!pvList.isEmpty()) {
      pvList[pvList.size - 1].clickBean = clickBean
    }
  }

  fun addPv(pvBean: PvBean) {
      pvBean.spvType = PvType.DEFAULT
      pvList.add(pvBean)
  }

  /**
   * pvBean is appended only when index is -1; otherwise it is only marked. With 4 PVs, index 3
   * just marks BACK, while index 1 removes entries 3 then 2, from the end so the remaining indices
   * stay valid, leaving 2 PVs.
   */
  fun insertPv(pvBean: PvBean, index: Int) {
      if (index == -1) {
          //如果找不到，则添加一个
          pvBean.spvType = PvType.DEFAULT
          pvList.add(pvBean)
      } else if (index == pvList.size - 1) {
          //已是最后一个，标记为BACK
          pvBean.spvType = PvType.BACK
      } else {
          //如果在中间找到，则移除其后的所有pv
          for (i in pvList.size - 1 downTo index + 1) {
              val pv = pvList.removeAt(i)
              //Put to Graveyard
              UbtManager.graveyard.addPv(pv)

              //移除被移除pv的pvRange项
              pvRangeMap.remove(pv.contentKey)
          }

          pvBean.spvType = PvType.BACK
      }
  }

  /**
   * Same as insertPv, except that a match on the last PV marks FOREGROUND; a match in the middle
   * still marks BACK.
   */
  fun insertForegroundPv(pvBean: PvBean, index: Int) {
      if (index == -1) {
          //如果找不到，则添加一个
          pvBean.spvType = PvType.DEFAULT
          pvList.add(pvBean)
      } else if (index == pvList.size - 1) {
          //已是最后一个，标记为FOREGROUND
          pvBean.spvType = PvType.FOREGROUND
      } else {
          //如果在中间找到，则移除其后的所有pv
          for (i in pvList.size - 1 downTo index + 1) {
              val pv = pvList.removeAt(i)
              //Put to Graveyard
              UbtManager.graveyard.addPv(pv)

              //移除被移除pv的pvRange项
              pvRangeMap.remove(pv.contentKey)
          }

          pvBean.spvType = PvType.BACK
      }
  }

  /**
   * Searches from the newest PV backwards, so with duplicates the latest match wins; returns null
   * when none match.
   */
  fun findPv(pageId: String, contentId: String): PvBean? {
      return (pvList.size - 1 downTo 0)
              .map { pvList[it] }
              .find { it.pageId == pageId && it.contentId == contentId }
  }

  /**
   * Returns the newest PV's JSON paired with its click JSON, where the second is null if no click
   * was attached; returns null for a page with no PVs.
   */
  fun getLastPvJsonPair(): Pair<JSONObject, JSONObject?>? {
      if (pvList.isEmpty()) {
          return null
      }
      val pvBean = pvList[pvList.size - 1]
      val clickBean = pvBean.clickBean
      return Pair(pvBean.toJson(), clickBean?.toJsonObject())
  }

  fun inheritFrom(prePageBean: PageBean?) {
    if (prePageBean == null) {
      return
    }
    //先继承URT
    if (UrtManager.isUrtEnabled()) {
      // The previous page's queue is copied and the node it handed over through setUrtNode becomes
      // the newest entry.
      val cloneQueue = prePageBean.urtQueue.copy()
      prePageBean.transDataCache?.urtItemData?.let {
        cloneQueue.add(it)
      }
      urtQueue = cloneQueue
    }

    if (StidManager.isStidEnabled()) {
      //继承上一个PageBean的STID，并合并其传递过来的STID
      stidData = prePageBean.stidData.merge(prePageBean.transDataCache?.newStidData)
    }
  }

  fun setTransStidData(newStidData: StidData?) {
      // Reuses an existing cache and sets only this field, so a URT node set earlier is kept;
      // otherwise it starts a new cache with no node.
      transDataCache = transDataCache?.let {
          it.newStidData = newStidData
          it
      } ?: TransDataCache(null, newStidData)
  }

  fun setUrtNode(urtItemData: UrtNode?) {
      transDataCache = transDataCache?.let {
          it.urtItemData = urtItemData
          it
      } ?: TransDataCache(urtItemData, null)
  }

  override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PageBean) return false

      return containerPage == other.containerPage
  }

  /**
   * Gives -1 for an empty list, the same value at which insertPv appends.
   */
  fun getLastPvIndex(): Int {
      return pvList.size - 1
  }

  override fun hashCode(): Int {
      return containerPage.hashCode()
  }

  override fun toString(): String {
      return "PageBean(containerPage=$containerPage)"
  }
}
