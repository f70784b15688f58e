/*
 * Defines the spec-selection contract of the variant popup: it takes the popup data, records the
 * user's pick for each spec key, reports the current selection state both as a value and as an
 * Observable, and looks up templates. Its companion builds the concrete GoodsVariantsHelper2 from
 * a sku id.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.CurrentSpecOptionState
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsHelper2
import com.qualenex.diandian.settlement.variants.repo.SpecKey
import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.qualenex.diandian.settlement.variants.repo.StandardTemplate
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable

interface IVariantHelper {

    fun getSpecOptionStateObservable(): Observable<CurrentSpecOptionState>

    /**
     * 用户选择了一个规格
     */
    fun selectSpecOption(specKey: SpecKey, specOption: SpecOption?)

    fun isSpecSelectionComplete(): Boolean

    fun addSpecKeyId(specKey: SpecKey)

    fun setPopupBean(popupBean: GoodsVariantPopupBean, selectedIndex: Int)

    /**
     * 根据 specKeyId 和 specOptionId 获取一个标准样式
     * */
    fun findStandardTemplate(initializedSkuId: String): StandardTemplate?

    /**
     * 当前用户的规格选择状态
     */
    fun getCurrentSpecOptionState(): CurrentSpecOptionState

    fun getSelectedTemplate(): GoodsVariantPopupBean.TemplateData?

    companion object {
        // Asks PatchProxy first and returns its result when isSupported; otherwise constructs a
        // new GoodsVariantsHelper2 with the given sku id.
        fun createHelper(initializedSkuId: String): GoodsVariantsHelper2 {
            val result = PatchProxy.proxy1Para(initializedSkuId, this, Companion::class.java, 17264)
            if (result.isSupported) {
                return result.result as GoodsVariantsHelper2
            }
            return GoodsVariantsHelper2(initializedSkuId)
        }
    }
}
