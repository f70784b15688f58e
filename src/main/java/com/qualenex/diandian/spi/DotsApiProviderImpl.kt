/*
 * Turns a shared link into a ClipboardCardInfo by sending it to a remote link-analysis endpoint
 * and mapping the returned card into a common display shape. fetchCardInfo blocks the caller while
 * fetchCardInfoInternal runs on the IO dispatcher. That internal call checks the response, picks
 * the first message of type 7, hands it to CardContentParser, and passes the parsed bean to
 * buildCardInfo. buildCardInfo chooses a card type from the bean's class and attaches a map copy
 * of the bean made by beanToMap. Exceptions and unusable responses are logged and returned as
 * null, so callers only ever see a card or null.
 */
package com.qualenex.diandian.spi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.LinkAnalysisData
import com.qualenex.diandian.bean.RequestLinkAnalysisBean
import com.qualenex.diandian.clipboard.ClipboardCardInfo
import com.qualenex.diandian.service.ChatService
import com.qualenex.diandian.utils.CardContentParser
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DotsApiProviderImpl : IApiProvider {

    companion object {
        /**
         * One Gson instance lives in the companion and is shared by every provider instance; only
         * beanToMap uses it.
         */
        private val gson = Gson()
    }

    override fun fetchCardInfo(link: String): ClipboardCardInfo? {
        return try {
            // runBlocking holds the calling thread until the IO-dispatched request finishes, which
            // lets this non-suspend interface method return a plain value.
            runBlocking {
                withContext(Dispatchers.IO) {
                    fetchCardInfoInternal(link)
                }
            }
        } catch (e: Exception) {
            // This catch handles exceptions that escape runBlocking itself; errors raised inside
            // the request are already caught in fetchCardInfoInternal.
            XHSLog.errorAppLogWithThrowable("DotsApiProviderImpl", "fetchCardInfo failed: ${e.message}", e)
            null
        }
    }

    private suspend fun fetchCardInfoInternal(link: String): ClipboardCardInfo? {
        return try {
            val requestBean = RequestLinkAnalysisBean(rawText = link)
            val api = RebekaApi.getRebekaApi(ChatService::class.java)
            val response = api.analyzeLinkContent(requestBean)
            XHSLog.debugAppLog("DotsApiProviderImpl", "Link analysis response: code=${response.code}, success=${response.success}")

            val data: LinkAnalysisData? = response.data
            // The response is used only when the success flag is set and data is non-null;
            // otherwise its msg is logged and null is returned.
            if (response.isSuccess && data != null) {
                val linkMessages = data.linkMessages
                if (linkMessages.isNullOrEmpty()) {
                    XHSLog.warnAppLog("DotsApiProviderImpl", "No link messages found")
                    return null
                }

                // Only the first message whose type is 7 is used, and any later matches are
                // ignored.
                val linkMessage = linkMessages.firstOrNull { it.type == 7 }
                if (linkMessage == null) {
                    XHSLog.warnAppLog("DotsApiProviderImpl", "No card message found in response")
                    return null
                }

                // The parser returns an untyped result, or null when it cannot parse;
                // buildCardInfo dispatches on the runtime class of that result.
                val cardData = CardContentParser.parseCardContent(linkMessage)
                if (cardData == null) {
                    XHSLog.warnAppLog("DotsApiProviderImpl", "Failed to parse card content")
                    return null
                }
                // The raw content of the chosen message travels with the card as originContent.
                buildCardInfo(cardData, link, linkMessage.content)
            } else {
                XHSLog.warnAppLog("DotsApiProviderImpl", "Link analysis failed: ${response.msg}")
                null
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DotsApiProviderImpl", "fetchCardInfoInternal failed: ${e.message}", e)
            null
        }
    }

    private fun beanToMap(bean: Any?): Map<String, Any>? {
        return try {
            // The bean is written to JSON and read back as a Map, so Gson's defaults apply: null
            // fields are dropped and numbers come back as Double (an Int 12 becomes 12.0).
            gson.fromJson(gson.toJson(bean), object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            XHSLog.warnAppLog("DotsApiProviderImpl", "Failed to convert bean to map: ${e.message}")
            null
        }
    }

    private fun buildCardInfo(cardData: Any, originalLink: String, originalContent: String): ClipboardCardInfo? {
        // Each branch maps one bean class to a card type and falls back to "" when the title or
        // subtitle is null.
        return when (cardData) {
            is DianDianNoteCardBean -> {
                ClipboardCardInfo(
                    cardType = "note",
                    title = cardData.title ?: "",
                    subTitle = cardData.content ?: "",
                    coverUrl = cardData.coverInfo?.url,
                    authorName = cardData.author?.nickname,
                    sourceId = cardData.id,
                    originalLink = originalLink,
                    originContent = originalContent,
                    extraData = beanToMap(cardData)
                )
            }

            is DianDianPoiCardBean -> {
                ClipboardCardInfo(
                    cardType = "poi",
                    title = cardData.title ?: "",
                    subTitle = cardData.subtitle ?: "",
                    coverUrl = cardData.coverInfo?.url,
                    authorName = null,
                    sourceId = cardData.id,
                    originalLink = originalLink,
                    originContent = originalContent,
                    extraData = beanToMap(cardData)
                )
            }

            is DianDianPersonalCardBean -> {
                ClipboardCardInfo(
                    cardType = "user",
                    title = cardData.nickname ?: "",
                    subTitle = "${cardData.noteCount}篇笔记  ${cardData.fansCount}粉丝",
                    coverUrl = cardData.avatar,
                    authorName = cardData.nickname,
                    sourceId = cardData.userId,
                    originalLink = originalLink,
                    originContent = originalContent,
                    extraData = beanToMap(cardData)
                )
            }

            is DianDianGoodsCardBean -> {
                ClipboardCardInfo(
                    cardType = "goods",
                    title = cardData.name ?: "",
                    subTitle = "¥${cardData.price ?: ""}  ${cardData.soldCount ?: "0"}",
                    coverUrl = cardData.coverInfo?.url,
                    authorName = null,
                    sourceId = cardData.id,
                    originalLink = originalLink,
                    originContent = originalContent,
                    extraData = beanToMap(cardData)
                )
            }

            else -> {
                // An unrecognised parsed type is logged by its simple class name and yields null,
                // which fetchCardInfo passes back to its caller.
                XHSLog.warnAppLog("DotsApiProviderImpl", "Unknown card data type: ${cardData::class.java.simpleName}")
                null
            }
        }
    }
}
