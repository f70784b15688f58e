/*
 * Acts as the single object behind the variant popup: quantity, selection, network and list
 * behaviour come from the injected helpers through Kotlin interface delegation, and this class
 * adds the glue between them. A load calls module.loadVariantPopup. It hands the response to the
 * variant helper, fills in the show type on the shared arguments, and builds a refresh event from
 * this object. The arguments object is shared mutable state, because specShowType is written here.
 * Selection lives in the helper, so resolveSkuId, shouldSkipIllegalPage and
 * resolveSelectedTemplate depend on what earlier loads and selections stored there.
 */
package com.qualenex.diandian.settlement.variants.repo

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.settlement.SpecShowType
import com.qualenex.diandian.settlement.pay.entity.BuyCount
import com.qualenex.diandian.settlement.utils.bindVariantLoading
import com.qualenex.diandian.settlement.utils.orDefault
import com.qualenex.diandian.settlement.variants.GoodsVariantArguments
import com.qualenex.diandian.settlement.variants.GvTemplateRefreshEvent
import com.qualenex.diandian.settlement.variants.GvVariantDataLoadEvent
import com.qualenex.diandian.settlement.variants.RefreshType
import com.qualenex.diandian.settlement.variants.VariantType
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.FooterButton
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.TemplateData
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.repo.bean.VariantClickType
import com.qualenex.diandian.settlement.variants.repo.helper.VariantDataHolder
import com.qualenex.diandian.settlement.variants.repo.helper.VariantQuantityHolder
import com.qualenex.diandian.settlement.variants.repo.helper.VariantRvHelper
import com.qualenex.diandian.settlement.variants.repo.inter.IQuantityHolder
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantDataHolder
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantHelper
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantLoading
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantModule
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantRvHelper
import com.qualenex.diandian.settlement.variants.repo.module.variantdetail.VariantDetailModule
import com.lorvodex.widgets.toast.XHSToast

import io.reactivex.Observable

/**
 * 规格弹窗的代理/业务类。
 * 通过接口拆分，把各部分逻辑委托给对应的helper。
 * @property module 负责与外部业务沟通，比如请求、跟踪
 * @property quantityHolder 数量选择器相关的数据
 */
open class GoodsVariantsRepository(
  val arguments: GoodsVariantArguments,
  val originalSkuId: String = arguments.skuId,
  @VariantClickType val clickType: Int = arguments.clickType,
  val variantType: VariantType = arguments.variantType,
  // 默认配置：前两项为0dp，后两项为20dp，其余取默认值
  val specUiConfig: GvSpecUiConfig = GvSpecUiConfig(
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt(),
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt(),
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt(),
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
  ),
  val loading: IVariantLoading? = null,
  val quantityHolder: VariantQuantityHolder = VariantQuantityHolder(arguments.displayMode),
  private val variantHelper: IVariantHelper = IVariantHelper.createHelper(arguments.skuId),
  val module: IVariantModule = VariantDetailModule(arguments),
  val pageHelper: IVariantRvHelper = VariantRvHelper(),
  val dataHolder: IVariantDataHolder = VariantDataHolder()
) : IQuantityHolder by quantityHolder,
  IVariantHelper by variantHelper,
  IVariantModule by module,
  IVariantRvHelper by pageHelper, IVariantDataHolder by dataHolder {


  fun switchSpecShowType() {
    // Does nothing unless the helper reports the spec selection as complete.
    if (!isSpecSelectionComplete()) return
    arguments.specShowType = arguments.specShowType.switchToAnotherImgModel()
  }

  /**
   * Requests the currently selected SKU when a template is selected and the original SKU
   * otherwise, always with an empty address id.
   */
  fun loadVariantData(event: GvVariantDataLoadEvent): Observable<GvTemplateRefreshEvent> {
    return module.loadVariantPopup(
      skuId = resolveSkuId(),
      addressId = "",
      extQuery = event.extraParam.toMap()
    ).map { popupBean ->
      variantHelper.setPopupBean(popupBean, clickType)
      // Must come after setPopupBean, because it reads the helper's selection completeness.
      this.updateSpecShowType(popupBean)
      // The event's first-load flag picks FIRST_NET, otherwise NET.
      this.refreshTemplate(if (event.isFirstLoad) RefreshType.FIRST_NET else RefreshType.NET)
    }.bindVariantLoading(loading, false)
  }

  override fun getQuantity(): Int {
    return quantityHolder.getQuantity()
  }

  override fun setSpecOptionState(value: CurrentSpecOptionState) {
    quantityHolder.setSpecOptionState(value)
  }

  override fun getCurrentSpecOptionState(): CurrentSpecOptionState =
    variantHelper.getCurrentSpecOptionState()

  override fun selectSpecOption(specKey: SpecKey, option: SpecOption?) {
    variantHelper.selectSpecOption(specKey, option)
  }

  override fun addSpecKeyId(specKey: SpecKey) {
    variantHelper.addSpecKeyId(specKey)
  }

  override fun findStandardTemplate(skuId: String): StandardTemplate? =
    variantHelper.findStandardTemplate(skuId)

  private fun updateSpecShowType(bean: GoodsVariantPopupBean) {
    // Only fills in a value while it is still None, so a value already set, for example by
    // switchSpecShowType, survives later reloads.
    val args = this.arguments.takeIf { it.specShowType == SpecShowType.None } ?: return
    args.specShowType =
      if (this.variantHelper.isSpecSelectionComplete()) {
        // With a complete selection the type comes from the response's specification name;
        // otherwise Default is used.
        SpecShowType.fromTypeName(bean.commonData.skuListCommon.specification)
      } else {
        SpecShowType.Default
      }
  }

  fun resolveSelectedTemplate(): TemplateData? {
    val currentSpecOptionState: CurrentSpecOptionState = variantHelper.getCurrentSpecOptionState()
    // With two unselected keys named A and B, the toast reads "请选择: A, B" (joinToString's default
    // separator) and null is returned.
    if (currentSpecOptionState.currentUnSelectSpecList.isNotEmpty()) {
      XHSToast.j("请选择: ${currentSpecOptionState.currentUnSelectSpecList.map { it.specKeyName }.joinToString()}")
      return null
    }
    // Falls back to the helper's own selected template when the selection state carries none.
    return currentSpecOptionState.selectedTemplate
      ?: variantHelper.getSelectedTemplate()
  }

  override fun setBuyCount(value: BuyCount) {
    quantityHolder.setBuyCount(value)
  }

  override fun setQuantity(value: Int) {
    quantityHolder.setQuantity(value)
  }

  fun getFooterButtons(data: TemplateData?): List<FooterButton>? {
    // A null template gives null, not an empty list.
    return data?.getFooterButtons(variantType, getQuantity())
  }

  fun buildBuyCount(template: TemplateData): BuyCount {
    // Without buyCount the limit falls back to 1 and the texts to empty; the SKU counts as sold
    // out whenever its stock status differs from PURCHASABLE's value.
    return BuyCount(
      limitNumber = template.buyCount?.limitNumber.orDefault(1),
      limitTip = template.buyCount?.limitTip.orEmpty(),
      limitNumberText = template.buyCount?.limitNumberText.orEmpty(),
      skuId = template.contentE1.id,
      soldOut = template.contentE1.stockStatus != StockStatus.PURCHASABLE.value
    ).apply {
      // The count always restarts at 1, whatever the current quantity is.
      selectedCount = 1
      stockStatus = template.contentE1.stockStatus
      // A missing buyCount or a missing flag leaves the selector enabled.
      enabled = shouldDisplayBuyCount(template)
    }
  }

  private fun shouldDisplayBuyCount(template: TemplateData): Boolean =
    template.buyCount?.shouldDisplayCount ?: true

  /**
   * A failed load keeps a popup that already shows a template instead of switching to the error
   * page.
   */
  fun shouldSkipIllegalPage(): Boolean = getSelectedTemplate() != null

  fun resolveSkuId(): String {
    // Prefers the selected template's content id; otherwise uses the SKU the popup was opened
    // with.
    return getSelectedTemplate()?.getContentId()
      ?: originalSkuId
  }

  /**
   * COMMON is the default for refreshes that don't come from a network load.
   */
  fun refreshTemplate(type: RefreshType = RefreshType.COMMON): GvTemplateRefreshEvent {
    return this.createRefreshEvent(this, type)
  }
}
