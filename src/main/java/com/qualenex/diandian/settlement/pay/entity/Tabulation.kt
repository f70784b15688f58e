/*
 * Holds the Gson-bound shape of a settlement tabulation: a list of detail rows, a list of discount
 * pop-up definitions and one optional discount task. Every property is nullable and defaults to
 * null, so Kotlin emits a no-arg constructor and Gson leaves any absent key as null instead of
 * failing. Rows nest click and task payloads, pop-ups nest sections of discount items, and the
 * task nests claim entries; no code here links or validates these parts, so readers must
 * null-check every level. Where an alternate name is given, Gson accepts either key on read but
 * always writes the primary name.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * An empty JSON object deserializes to an instance whose three fields are all null, not empty
 * lists, so callers that loop must handle null separately from empty.
 */
data class Tabulation(

    @SerializedName("details")
    val details: List<TabuDetail>? = null,
    @SerializedName("discounts")
    val discounts: List<TabuDiscountPop>? = null,
    @SerializedName(value = "discount_task", alternate = ["discountTask"])
    val discountTask: DiscountTask? = null
) {
    /**
     * Generated equals and hashCode cover all fourteen properties, including the nested task and
     * click, so two rows are equal only when every field matches. The isSub property is read from
     * the key "sub" with no alternate, so a key named "isSub" is ignored. The Boolean fields are
     * three-state: null and false differ, so branch with == true.
     */
    data class TabuDetail(
        @SerializedName("unique_type", alternate = ["uniqueType"])
        val uniqueType: String? = null,
        @SerializedName("type")
        val type: String? = null,  //类型
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("tip")
        val tip: String? = null,
        @SerializedName("desc")
        val desc: String? = null,
        @SerializedName("sub")
        val isSub: Boolean? = null,
        @SerializedName("price")
        val price: String? = null,
        @SerializedName("arrow")
        val arrow: String? = null,
        @SerializedName("task")
        val task: TabuTask? = null,
        @SerializedName("click")
        val click: TabuClick? = null,
        @SerializedName("show_top_line", alternate = ["showTopLine"])
        val showTopLine: Boolean? = null,
        @SerializedName("section_bar", alternate = ["sectionBar"])
        val sectionBar: Boolean? = null,
        @SerializedName("parent_unique_type", alternate = ["parentUniqueType"])
        val parentUniqueType: String? = null,
        @SerializedName("section_default_folded", alternate = ["sectionDefaultFolded"])
        val sectionDefaultFolded: Boolean? = null,
    ) {


        /**
         * Only these three keys are read; deeplink and action have no alternate spelling, unlike
         * discountPopType.
         */
        data class TabuClick(
            @SerializedName("action")
            val action: String? = null,
            @SerializedName("discount_pop_type", alternate = ["discountPopType"])
            val discountPopType: String? = null,
            @SerializedName("deeplink")
            val deeplink: String? = null
        )

        /**
         * The claimed and isPackage flags are null when their keys are missing rather than false,
         * so code that toggles a claim state should not treat null as a known value.
         */
        data class TabuTask(
            @SerializedName("task_type", alternate = ["taskType"])
            val taskType: String? = null,
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("btn")
            val btn: String? = null,
            @SerializedName("action")
            val action: String? = null,
            @SerializedName("deeplink")
            val deeplink: String? = null,
            @SerializedName("follow")
            val follow: Follow? = null,
            @SerializedName("claimed")
            val claimed: Boolean? = null,
            @SerializedName("is_package", alternate = ["isPackage"])
            val isPackage: Boolean? = null,

            ) {
            /**
             * The claimCiphertext value is held as an opaque string and passed along unchanged;
             * claimChannel is the only numeric field in this block.
             */
            data class Follow(
                @SerializedName("seller_user_id", alternate = ["sellerUserId"])
                val sellerUserId: String? = null,
                @SerializedName("template_id", alternate = ["templateId"])
                val templateId: String? = null,
                @SerializedName("claim_channel", alternate = ["claimChannel"])
                val claimChannel: Int? = null,
                @SerializedName("claim_ciphertext", alternate = ["claimCiphertext"])
                val claimCiphertext: String? = null,
            )
        }

    }

    /**
     * The order of popSections follows the JSON array order, and a missing array stays null rather
     * than empty.
     */
    data class TabuDiscountPop(

        @SerializedName("type")
        val type: String? = null,//类型
        @SerializedName("pop_title", alternate = ["popTitle"])
        val popTitle: String? = null,//弹窗标题
        @SerializedName("pop_tip", alternate = ["popTip"])
        val popTip: String? = null,
        @SerializedName("pop_tip_color", alternate = ["popTipColor"])
        val popTipColor: String? = null,
        @SerializedName("pop_bottom_tip", alternate = ["popBottomTip"])
        val popBottomTip: String? = null,
        @SerializedName("pop_sections", alternate = ["popSections"])
        val popSections: List<PopSections>? = null,//优惠分类列表

    ) {

        /**
         * When foldBar is null, the section carries no fold titles. Its details list is
         * independent of the row-level details in Tabulation.
         */
        data class PopSections(
            @SerializedName("type")
            val type: String? = null,//优惠分类type
            @SerializedName("title")
            val title: String? = null,//优惠分类名称
            @SerializedName("tip")
            val tip: String? = null,//优惠分类的tip
            @SerializedName("details")
            val details: List<DiscountSectionItem>? = null,
            @SerializedName("fold_bar", alternate = ["foldBar"])
            val foldBar: FoldBar? = null,
        ) {

            /**
             * Holds two separate titles, one for the expanded state and one for the folded state;
             * either may be null on its own.
             */
            data class FoldBar(
                @SerializedName("expand_title", alternate = ["expandTitle"])
                val expandTitle: String? = null,
                @SerializedName("folded_title", alternate = ["foldedTitle"])
                val foldedTitle: String? = null,
            )

            /**
             * Four payload fields share DiscountItemDetail and coupon uses another type. No code
             * here ensures that only one of them is set, so the reader must choose. For redCard
             * the camelCase key is primary and the snake_case key is the alternate, which is the
             * reverse of the other fields, so writing produces "redCard".
             */
            data class DiscountSectionItem(
                @SerializedName("type")
                val type: String? = null,
                @SerializedName("coupon")
                val coupon: Coupon? = null,//具体优惠券
                @SerializedName("promotion")
                val promotion: DiscountItemDetail? = null,//兑换券
                @SerializedName("allowance")
                val allowance: DiscountItemDetail? = null,//抵扣金
                @SerializedName("starlight")
                val starlight: DiscountItemDetail? = null,//星光值
                @SerializedName("redCard", alternate = ["red_card"])
                val redCard: DiscountItemDetail? = null,//红卡
                @SerializedName("disable")
                val disable: Boolean? = null,//能不能用
                @SerializedName("view_mode", alternate = ["viewMode"])
                val viewMode: Int? = null,//view的类型
            )

            /**
             * The applied, operateDisable and unCanUse flags are read independently, and no code
             * here keeps them consistent with each other. The discount value arrives as a Float,
             * while the row price in TabuDetail stays a String.
             */
            data class DiscountItemDetail(
                @SerializedName("id")
                val id: String? = null,
                @SerializedName("type")
                val type: String? = null,
                @SerializedName("discount_type", alternate = ["discountType"])
                val discountType: Int? = null,
                @SerializedName("discount")
                val discount: Float? = null,//折扣金额
                @SerializedName("tip")
                val tip: String? = null,
                @SerializedName("name")
                val name: String? = null,//优惠名称
                @SerializedName("desc")
                val desc: String? = null,
                @SerializedName("sub_desc", alternate = ["subDesc"])
                val subDesc: String? = null,
                @SerializedName("applied")
                val applied: Boolean? = null,//是否选中
                @SerializedName("operate_disable", alternate = ["operateDisable"])
                val operateDisable: Boolean? = null,//item否可以操作
                @SerializedName("operate_disable_reason", alternate = ["operateDisableReason"])
                val operateDisableReason: String? = null,//item不可操作的原因
                @SerializedName("un_can_use", alternate = ["unCanUse"])
                val unCanUse: Boolean? = null//是否不可使用
            )
        }
    }

    /**
     * The amount and symbol are stored apart, so any displayed text must combine them. Both title
     * and richTitle are optional and either may be present without the other.
     */
    data class DiscountTask(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("rich_title")
        val richTitle: VpRichText? = null,
        @SerializedName("amount")
        val amount: Float? = null,
        @SerializedName("symbol")
        val symbol: String? = null,
        @SerializedName("claim_tasks", alternate = ["claimTasks"])
        val claimTasks: List<ClaimTask>? = null
    ) {
        /**
         * Each entry pairs a type string with an optional coupon. A claim list that is missing in
         * the JSON stays null on the parent.
         */
        data class ClaimTask(

            @SerializedName("type")
            val type: String? = null,
            @SerializedName("coupon")
            val coupon: Coupon? = null,

            )
    }

}
