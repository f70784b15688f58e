/*
 * Turns a WelcomeQueryBean into chat list items: first the non-empty welcome texts, then at most
 * one recommended-query card, and reports card impressions along the way. cachedBean is shared
 * state that setCachedBean writes and clearCache resets. buildMainChatItems and isOldUser read it
 * and return an empty list or null until it is set. Each buildChatItems call that adds a card
 * sends impression events again.
 */
package com.qualenex.diandian.utils

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.WelcomeQueryBean
import com.qualenex.diandian.model.ChatAnswerText
import com.qualenex.diandian.model.ChatWelcomeQueryItem

object ChatWelcomeQueryUtils {

    @JvmField
    @Volatile
    var cachedBean: WelcomeQueryBean? = null

    fun setCachedBean(bean: WelcomeQueryBean?) {
        cachedBean = bean
    }

    /**
     * 根据 data 构建 Chat 列表项（欢迎文本 + 推荐问题卡片），并触发曝光上报。
     * @param data   WelcomeQueryBean
     * @param sessionType  曝光上报时使用的会话类型
     */
    fun buildChatItems(data: WelcomeQueryBean, sessionType: String): List<Any> {
        val items = mutableListOf<Any>()

        data.welcomeText?.let { texts ->
            val validTexts = texts.filter { it.isNotEmpty() }
            // The index counts only non-empty texts, so ids have no gaps: ["a", "", "b"] yields
            // welcome_text_0 and welcome_text_1.
            val textItems = validTexts.mapIndexed { index, text ->
                // 与原始欢迎文本列表的最后一项比较
                val paddingPx = if (text == texts.lastOrNull()) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        28f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } else {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                }
                ChatAnswerText(
                    msgId = "welcome_text_$index",
                    generateId = "welcome_text_$index",
                    content = text,
                    msgTime = System.currentTimeMillis().toString(),
                    isWelcome = true,
                )
            }
            items.addAll(textItems)
        }

        val recommendMap = data.recommendQueryConfig ?: emptyMap()

        data.recommendQuery?.takeIf { it.isNotEmpty() }?.let { queries ->
            val firstQuery = queries.first()
            // Lottery status comes from the config of the first query; a missing config counts as
            // not lottery.
            val isLottery = recommendMap[firstQuery]?.isLottery ?: false
            // The card's top margin is 11dp below welcome text and 28dp when the card comes first.
            // Values are converted with system display metrics and truncated, so 11dp at density
            // 2.0 gives 22px.
            val paddingPx = if (items.isNotEmpty()) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    11f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
            items.add(
                ChatWelcomeQueryItem(
                    query = queries,
                    queryConfigMap = recommendMap,
                    msgId = "welcome_query_card",
                    marginTop = paddingPx
                )
            )

            val pageFrom = if (InputTypeManager.isFromPush()) "push" else "main_page"
            // Only the first query's impression uses this value; the other queries always report
            // "2".
            val countCard = if (isLottery) "1" else "2"
            UBATrackerUtils.welcomeQueryOverAllImpression(
                queries.size,
                pageFrom,
                countCard,
                sessionType
            )
            // Per-query impressions cover at most three queries with 1-based positions, so five
            // queries report positions 1 to 3 while the overall event reports 5. A query with no
            // config reports no subtitle and an empty packageId.
            queries.take(3).forEachIndexed { index, query ->
                val config = recommendMap[query]
                UBATrackerUtils.welcomeQueryImpression(
                    query,
                    (index + 1).toLong(),
                    pageFrom,
                    if (index == 0) countCard else "2",
                    sessionType,
                    (config?.subtitle?.length ?: 0) > 0,
                    config?.packageId ?: ""
                )
            }
        }

        return items.toList()
    }

    /** 根据当前缓存构建 main 会话的 Chat 列表项 */
    fun buildMainChatItems(): List<Any> {
        // The volatile field is read once, so a concurrent clearCache cannot null it partway
        // through the build.
        val bean = cachedBean ?: return emptyList()
        return buildChatItems(bean, "main")
    }

    /** newUser 为 false 时即为老用户；null 表示尚无缓存 */
    fun isOldUser(): Boolean? = cachedBean?.let { !it.newUser }

    /** 清空缓存 */
    fun clearCache() {
        cachedBean = null
    }
}
