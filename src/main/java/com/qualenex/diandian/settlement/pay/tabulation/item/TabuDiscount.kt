/*
 * Models the discount rows of a settlement summary as a closed set of data classes, each carrying
 * a display name and an amount. Four kinds, the medal, starlight, experience-card and anchor medal
 * deductions, also take an optional DeductionInfo popInfo that defaults to null. The common
 * discount adds an isIndent flag that defaults to true. Being sealed, the kinds can be matched
 * exhaustively in a `when`.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item

import com.qualenex.diandian.settlement.pay.entity.DeductionInfo

/**
 * 统计项 - 优惠
 */
sealed class TabuDiscount {

    /**
     * Label of the row; every subclass supplies it through its constructor.
     */
    abstract val name: String

    /**
     * Held as a String rather than a number, so it is kept exactly as given, and any arithmetic on
     * it must parse it first.
     */
    abstract val amount: String

    // 商品优惠
    data class TabuCommonDiscount(
        override val name: String,
        override val amount: String,
        val isIndent: Boolean = true
    ) : TabuDiscount()

    // 直播间专属优惠
    data class LiveSpecific(override val name: String, override val amount: String) :
        TabuDiscount()

    // 商品优惠券
    data class TabuCouponsDiscount(override val name: String, override val amount: String) :
        TabuDiscount()

    // 系统限时优惠
    data class TabuLimitDiscount(override val name: String, override val amount: String) :
        TabuDiscount()

    // 满单包邮活动优惠
    data class FreeOrderDiscount(override val name: String, override val amount: String) :
        TabuDiscount()

    // 补贴优惠
    data class TabuSubsidyDiscount(override val name: String, override val amount: String) :
        TabuDiscount()

    // 穿戴勋章优惠额
    data class TabuAllowanceDiscount(
        override val name: String, override val amount: String,
        val popInfo: DeductionInfo? = null
    ) :
        TabuDiscount()

    // 星光值优惠额度
    data class TabuStarlightDiscount(
        override val name: String, override val amount: String,
        val popInfo: DeductionInfo? = null
    ) :
        TabuDiscount()

    // 体验卡优惠-抵扣(原红卡)
    data class TabuRedCardDiscount(
        override val name: String, override val amount: String,
        val popInfo: DeductionInfo? = null
    ) :
        TabuDiscount()

    // 主播履约勋章优惠额
    data class TabuAnchorAllowanceDiscount(
        override val name: String, override val amount: String,
        val popInfo: DeductionInfo? = null
    ) :
        TabuDiscount()
}
