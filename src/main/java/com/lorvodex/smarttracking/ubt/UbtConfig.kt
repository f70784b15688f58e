/*
 * Holds the fixed lists that the UBT checks read: normalized actions, point ids and keys to
 * intercept or exempt, page instance sets and per-point deferral limits. Point ids are ints and
 * point keys are caret-joined strings. Each query function only tests membership in these sets or
 * maps, so behaviour changes by editing a set rather than the logic. Page checks compare
 * PageInstance.number rather than the enum value itself.
 */
package com.lorvodex.smarttracking.ubt

import red.data.platform.tracker.TrackerModel
import red.data.platform.tracker.TrackerModel.PageInstance

internal object UbtConfig {

    val pageviewAction = TrackerModel.NormalizedAction.pageview

    val normalizedActions: HashSet<TrackerModel.NormalizedAction> = hashSetOf(
        TrackerModel.NormalizedAction.mall_buy_now,
        TrackerModel.NormalizedAction.search,
        TrackerModel.NormalizedAction.click,
        TrackerModel.NormalizedAction.mall_shopping_cart_settlement,
        TrackerModel.NormalizedAction.goto_page,
        TrackerModel.NormalizedAction.mall_pay_order,
        TrackerModel.NormalizedAction.mall_pay_success,
        TrackerModel.NormalizedAction.skip,
        TrackerModel.NormalizedAction.slide_to_bottom,
        TrackerModel.NormalizedAction.goto_channel_tab,
        TrackerModel.NormalizedAction.start_broadcast,
        TrackerModel.NormalizedAction.click_to_chips,
        TrackerModel.NormalizedAction.target_unfold,
        TrackerModel.NormalizedAction.slide_to_next,
        TrackerModel.NormalizedAction.target_confirm,
        TrackerModel.NormalizedAction.create_now,
        TrackerModel.NormalizedAction.use_soundtrack,
        TrackerModel.NormalizedAction.report_attempt,
        TrackerModel.NormalizedAction.click_data_analysis,
        TrackerModel.NormalizedAction.go_to_image_search,
        TrackerModel.NormalizedAction.qr_jump,
        TrackerModel.NormalizedAction.target_fetch,
        TrackerModel.NormalizedAction.target_submit_attempt,
        TrackerModel.NormalizedAction.click_submit,
        TrackerModel.NormalizedAction.target_close,
        TrackerModel.NormalizedAction.slide_to_left,
        TrackerModel.NormalizedAction.share_to_im
    )

    val ignoredPointIds: HashSet<Int> = hashSetOf(2171)

    val ignoredPointKeys: HashSet<String> = hashSetOf("13^64^0^1^41")

    /**
     * Maps three page instances to the codes -2, -3 and -4; a lookup for any other page returns
     * null.
     */
    val pageInstanceCodes = mapOf<PageInstance, Int>(
        PageInstance.page_coded_minus_two to -2,
        PageInstance.page_coded_minus_three to -3,
        PageInstance.page_coded_minus_four to -4,
    )

    /**
     * Stored as numbers so that isInterceptPage can test pageInstance.number directly.
     */
    val pageInterceptIds = hashSetOf(
        PageInstance.intercept_first_page.number,
        PageInstance.intercept_second_page.number,
        PageInstance.intercept_third_page.number
    )

    /**
     * shouldIntercept checks this set for every id; 22182, 25329 and 20070 are above 20000, so
     * they can match only here and never through pointKeys. 25329 is also in thirdExemptIds, so
     * isExempt accepts it as well.
     */
    val pointIds: HashSet<Int> = hashSetOf(
        22182,
        25329,
        2966,
        2793,
        20070
    )

    /**
     * shouldIntercept reads this set only for ids of 20000 or below.
     */
    val pointKeys: HashSet<String> = hashSetOf(
        "60^141^24^80^0",
        "2007^18^0^0^0",
        "801^18^0^0^0",
        "2023^18^0^0^0",
        "15^18^0^0^0",
        "2000^9^0^511^0",
        "2005^271^0^1015^0"
    )

    /**
     * 豁免名单
     */
    val firstExemptIds = hashSetOf(
        1960,
        1967
    )

    /**
     * 豁免名单
     */
    val firstExemptKeys = hashSetOf(
        "100^2^0^1^0",
        "100^2^0^0^0"
    )

    /**
     * 豁免名单
     */
    val secondExemptIds = hashSetOf(5078)
    val secondExemptKeys = hashSetOf("2207^2^0^1050^0")

    /**
     * 豁免名单
     */
    val thirdExemptIds = hashSetOf(25329)
    val thirdExemptKeys = hashSetOf("3074^2^0^0^0")


    // 漏点免检页
    val pageBypassIds = hashSetOf(PageInstance.bypass_page.number)

    // 特殊点，跳过漏点检测
    val specialPointIds = hashSetOf(20553)

    //特殊页面，上报漏点默认检查graveyard
    val pageExcludeIds = hashSetOf(PageInstance.excluded_page.number)

    // 重新映射漏点事件延迟次数上限
    val pointIdRemap = hashMapOf<Int, Int>(7062 to 6)

    /**
     * Ids above 20000 match by id only, and all others match by id or by key. For example, 22182
     * and 2966 are checked against pointIds, while an id of 15 is decided by a key such as
     * "15^18^0^0^0". An id of exactly 20000 is matched by id or by key as well.
     */
    fun shouldIntercept(pointId: Int, pointKey: String): Boolean {
        return if (pointId > 20000) {
            pointIds.contains(pointId)
        } else {
            pointIds.contains(pointId) || pointKeys.contains(pointKey)
        }
    }

    /**
     * The id and the key are tested separately against all three exemption pairs, so a listed key
     * exempts whatever id comes with it, and a listed id exempts whatever key comes with it.
     */
    fun isExempt(pointId: Int, pointKey: String): Boolean {
        return firstExemptIds.contains(pointId) ||
                firstExemptKeys.contains(pointKey) ||
                secondExemptIds.contains(pointId) ||
                secondExemptKeys.contains(pointKey) ||
                thirdExemptIds.contains(pointId) ||
                thirdExemptKeys.contains(pointKey)
    }

    /**
     * Returns the value stored for the id, or defaultPointId when none is stored: 7062 gives 6,
     * while any other id gives the default, which TrackerEventProcessor passes as 3.
     */
    fun remapPointId(pointId: Int, defaultPointId: Int): Int {
        return pointIdRemap[pointId] ?: defaultPointId
    }

    /**
     * 判断是否是需要拦截的页面
     * @param pageInstance 页面实例
     * @return true 表示需要拦截，false 表示不拦截
     */
    fun isInterceptPage(pageInstance: TrackerModel.PageInstance): Boolean {
        return pageInterceptIds.contains(pageInstance.number)
    }

    /**
     * 判断是否为特殊事件ID
     * @param pointId 事件ID
     * @return true 表示是特殊事件，false 表示不是
     */
    fun isSpecialPoint(pointId: Int): Boolean {
        // Only 20553 is in the set, so every other id returns false.
        return specialPointIds.contains(pointId)
    }

    /**
     * 判断页面是否绕过漏点检测
     * @param pageInstance 页面实例
     * @return true 表示绕过，false 表示不绕过
     */
    fun isPageBypass(pageInstance: TrackerModel.PageInstance): Boolean {
        // Inside TrackerEventProcessor a true result here turns off missing-point handling, even
        // for a page that isPageExcluded accepts.
        return pageBypassIds.contains(pageInstance.number)
    }

    /**
     * 判断页面是否属于特殊页面，上报漏点默认检查graveyard
     * @param pageInstance 页面实例
     * @return true 表示属于特殊页面，false 表示不属于
     */
    fun isPageExcluded(pageInstance: TrackerModel.PageInstance): Boolean {
        // TrackerEventProcessor checks a page only when this returns true and isPageBypass returns
        // false for the same page.
        return pageExcludeIds.contains(pageInstance.number)
    }
}
