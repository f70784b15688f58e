/*
 * Feeds GoodsVariantsHelper2 popup beans built from one colour option and one or two SKUs, then
 * reads back the selected template and the spec option state. Each SKU is a template with a single
 * colour variant and a stock status. The helper is constructed with the SKU id the popup opened
 * on. In the second test setPopupBean is called twice, to see what a later bean does to the
 * selection kept from the first.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.CommonData
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.ContentE1
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SkuItem
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SkuListCommon
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SkuOption
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.TemplateData
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.Variant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checkout SKU choice: a sku opened sold out falls back to the purchasable one, and sold-out values are not offered. */
@RunWith(RobolectricTestRunner::class)
class GoodsVariantsHelper2Test {
    /**
     * Builds a SKU template whose only variant sets option c (color) to the given value; the stock
     * status is stored as its raw value.
     */
    private fun template(id: String, value: String, stock: StockStatus) = TemplateData(
        contentE1 = ContentE1(id = id, stockStatus = stock.value, variants = listOf(Variant(id = "c", name = "color", value = value)))
    )

    @Test
    fun soldOutSkuFallsBackToThePurchasableOne() {
        // The option lists red and blue, but red belongs only to purchasable sku1 and blue only to
        // sold-out sku2.
        val bean = GoodsVariantPopupBean(
            commonData = CommonData(SkuListCommon(skuList = listOf(SkuItem(listOf(SkuOption(id = "c", name = "color", values = listOf("red", "blue"))))))),
            templateData = listOf(template("sku1", "red", StockStatus.PURCHASABLE), template("sku2", "blue", StockStatus.SOLD_OUT))
        )
        // Opening on sku2 asks for the sold-out SKU, so the helper has to move off it.
        val helper = GoodsVariantsHelper2("sku2")
        helper.setPopupBean(bean, 1)

        // The selected template becomes sku1, the only purchasable one.
        assertEquals("sku1", helper.getSelectedTemplate()?.contentE1?.id)
        // Flattening every option group gives all values still offered: red alone, because blue
        // maps only to a sold-out SKU.
        val offered = helper.getCurrentSpecOptionState().currentSpecOptionState!!.values.flatten()
        assertEquals(listOf("red"), offered.map { it.specOption.specOptionValue.getValueId() })
        // Red is marked selected because it is the colour of the fallen-back sku1.
        assertEquals(listOf(true), offered.map { it.selected })
    }

    @Test
    fun aBeanWithNoPurchasableSkuDropsTheEarlierSelection() {
        val options = CommonData(SkuListCommon(skuList = listOf(SkuItem(listOf(SkuOption(id = "c", name = "color", values = listOf("red", "blue")))))))
        val helper = GoodsVariantsHelper2("sku1")
        helper.setPopupBean(GoodsVariantPopupBean(commonData = options, templateData = listOf(template("sku1", "red", StockStatus.PURCHASABLE))), 1)
        // With the first bean, sku1 is purchasable, so its red value is the current selection.
        assertEquals(listOf("red"), helper.getCurrentSpecOptionState().currentSelectedSpecOptions.map { it.specOptionValue.getValueId() })

        // Same options, but sku1 is now sold out, leaving no purchasable SKU at all.
        helper.setPopupBean(GoodsVariantPopupBean(commonData = options, templateData = listOf(template("sku1", "red", StockStatus.SOLD_OUT))), 1)

        // The red selection carried over from the first bean is dropped, leaving an empty list.
        assertEquals(emptyList<SpecOption>(), helper.getCurrentSpecOptionState().currentSelectedSpecOptions)
    }
}
