/*
 * Lists the share businesses as an enum, each carrying the string it is identified by in str. That
 * string, not the constant name, is the value to compare or pass on, since the two often differ in
 * case or wording.
 */
package com.lorvodex.entities.share

/**
 * Read str for the business string, because name() returns the uppercase constant name, which
 * matches str only for a few entries.
 */
enum class ShareBusinessType(val str: String) {

    //用户主页
    PROFILE_USER("profile_user"),

    //愿望清单
    WISH_BOARD("wish_board"),

    //业务名称组分享
    BUSINESS_NAME_GROUP_SHARE("business_name_group_share"),

    //直播分享
    LIVE_SHARE_BUSINESS("live_share_business"),

    //速写
    SKETCH("sketch"),

    //店铺seller_shop
    SELLER_SHOP("seller_shop"),

    //再售
    TRADE_DP("trade_dp"),

    //收藏分享-业务名称组
    COLLECTION_SHARE_BUSINESS("collection_share_business"),

    //基础商品页IM分享
    GOODS_DETAIL_IM_SHARE_BIZ_NAME("goods_detail_im_share"),

    //基础商品页IM分享-分享朋友
    GOODS_DETAIL_IM_SHARE_BIZ_NAME_FRIEND("goods_detail_im_share_friend"),

    //搜索Agent页
    SEARCH_AGENT_PAGE_BIZ_NAME("search_agent_page"),

    /**
     * Unlike most entries, these two keep a str identical to their constant name.
     */
    CNY2026_SEARCH_ANTI_BAN("CNY2026_SEARCH_ANTI_BAN"),
    CNY2026_SEARCH_WITHOUT_ANTI_BAN("CNY2026_SEARCH_WITHOUT_ANTI_BAN"),

    //搜索结果页-笔记分享
    SEARCH_RESULT_NOTES("search_result_notes"),

    //koubei
    KOUBEI("repulog"),

    // 交易
    C2C_GOODS("business_name_c2c_goods"),

    DINA_DIAN_SHARE("dina_dian_share"),

    RED_AI_MINI_TOOL("red_ai_mini_tool"),
    //默认为空字符串
    DEFAULT("")

}
