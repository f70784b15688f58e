/*
 * Turns a Summary and optional discount details into a payment breakdown made of a price line, an
 * ordered list of discounts, a list of fees and a total. buildTabulation drives the others. It
 * calls buildDiscountList, which folds in buildCommonDiscounts and buildCouponsDiscount, and then
 * calls buildFeeList. Every builder only reads the summary and discountDetails given to the
 * constructor, so calls may come in any order and be repeated.
 */
package com.qualenex.diandian.settlement.pay.tabulation

import com.qualenex.diandian.settlement.pay.entity.DiscountInfo
import com.qualenex.diandian.settlement.pay.entity.Summary
import com.qualenex.diandian.settlement.pay.tabulation.item.StandardTabulation
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuDiscount
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuFee
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuPrice
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuTotal
import com.qualenex.diandian.settlement.utils.floatToString
import com.qualenex.diandian.settlement.utils.isPositiveFloat
import com.qualenex.diandian.settlement.utils.letPositive
import com.qualenex.diandian.settlement.utils.orZero
import com.qualenex.diandian.settlement.utils.takeIfNotBlank

class PayTabulationHolder(
        val summary: Summary,
        val discountDetails: List<DiscountInfo.DiscountDetail>?) {

    companion object

    /**
     * The order is fixed: discounts read from summary fields, then the detail entries spread in
     * place, then the coupon, then the remaining deductions. listOfNotNull drops every entry whose
     * builder yields null. The free-order title falls back to a fixed label when
     * freeOrderDiscountName is null.
     */
    fun buildDiscountList() = summary.run {
        listOfNotNull(
                liveSpecificDiscount.letPositive {
                    TabuDiscount.LiveSpecific("直播专享立减", it.floatToString())
                },
                normalSinglePromotionDiscount.letPositive {
                    TabuDiscount.TabuLimitDiscount("限时立减", it.floatToString())
                },
                goodsSubsidyDiscount.letPositive {
                    TabuDiscount.TabuSubsidyDiscount("新客促销", it.floatToString())
                },
                freeOrderDiscount.letPositive {
                    TabuDiscount.FreeOrderDiscount(freeOrderDiscountName ?: "免单优惠", it.floatToString())
                },
                *buildCommonDiscounts().toTypedArray(),
                buildCouponsDiscount(),
                anchorAllowanceDiscount.letPositive {
                    TabuDiscount.TabuAnchorAllowanceDiscount("主播红包", it.floatToString())
                },
                allowanceDiscount.letPositive {
                    TabuDiscount.TabuAllowanceDiscount("购物红包", it.floatToString())
                },
                starlightDiscount.letPositive {
                    TabuDiscount.TabuStarlightDiscount("星光抵扣", it.floatToString())
                },
                redCardDiscount.letPositive {
                    TabuDiscount.TabuRedCardDiscount("小红卡抵扣", it.floatToString())
                },
        )
    }

    fun buildCommonDiscounts(): List<TabuDiscount.TabuCommonDiscount> {
        // A null discountDetails gives an empty list. Any detail with a blank name or a blank
        // value is skipped, not shown with a placeholder.
        return discountDetails?.mapNotNull { detail ->
            detail.name.takeIfNotBlank()?.let { title ->
                detail.value.takeIfNotBlank()?.let { value ->
                    TabuDiscount.TabuCommonDiscount(title, value)
                }
            }
        } ?: emptyList()
    }

    /**
     * The shipping entry appears unless shippingFeeShowEnable is exactly false, so a null flag
     * still shows it. A null title or fee falls back to a fixed label or to orZero. Tax appears
     * only when isPositiveFloat accepts taxAmount.
     */
    fun buildFeeList() = summary.run {
        arrayOf<TabuFee?>(
                if (shippingFeeShowEnable == false) null
                else TabuFee.TabuDeliverableFee(shippingFeeItemTitle
                        ?: "运费", shippingFee.orZero().floatToString()),
                if (taxAmount.isPositiveFloat()) TabuFee.TabuTaxFee("税费", taxAmount.orZero().floatToString()) else null
        ).filterNotNull()
    }

    /**
     * A null couponDiscount or a value at or below zero yields null. For example, 0.0f gives no
     * entry while 5.0f gives one.
     */
    fun buildCouponsDiscount(): TabuDiscount.TabuCouponsDiscount? =
            summary.couponDiscount?.run {
                if (this > 0.0f) {
                    TabuDiscount.TabuCouponsDiscount("优惠券", this.floatToString())
                } else null
            }

    /**
     * Returns null unless showPaymentDetails is exactly true, so null counts as off, and unless
     * isPositiveFloat accepts displayTotalAmount.
     */
    fun buildTabulation(): StandardTabulation? =
            if (summary.showPaymentDetails == true) {
                if (summary.displayTotalAmount.isPositiveFloat()) {
                    val price = TabuPrice("商品金额", summary.displayTotalAmount.orZero().floatToString())
                    val discounts = buildDiscountList()
                    val fees = buildFeeList()
                    val total = summary.run {
                        // The flag is true only for a non-null payAmount of at least zero. Null
                        // maps to -1.0f and gives false, while 0.0f gives true.
                        TabuTotal(
                                (payAmount?:-1.0f) >= 0.0f,
                                payAmount.orZero().floatToString()
                        )
                    }
                    StandardTabulation(price, discounts, fees, total)
                } else null
            } else null
}
