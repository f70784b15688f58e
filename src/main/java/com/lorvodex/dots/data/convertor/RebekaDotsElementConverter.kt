/*
 * Turns offline element data records into DotsElement objects and prepares them for rendering.
 * toElementList and toElement each create a ConversionSession holding the base deeplink. The
 * session's toElementSafely picks a branch by elementType and turns recoverable runtime exceptions
 * into UnsupportedDotsElement placeholders. Some branches return null instead, and list conversion
 * drops those elements. parseElements then runs markdown parsing over the converted list and falls
 * back to raw text on a recoverable failure, while postProcessElements flags image infos as coming
 * from the stream.
 */
package com.lorvodex.dots.data.convertor

import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.DotsNativeCardElement
import com.lorvodex.dots.element.UnsupportedDotsElement
import com.lorvodex.dots.element.output.DotsCanvasElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.DotsParagraphTag
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData
import com.lorvodex.dots.entities.offline.DotsParagraphItemData
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CancellationException

object RebekaDotsElementConverter {

    private const val TAG = "dian-RebekaDotsElementConverter"

    /**
     * Caps how much of the first image URL goes into the image log line; longer URLs are cut to
     * 120 characters.
     */
    private const val MAX_LOG_TEXT_LENGTH = 120

    fun toElementList(
        elements: List<DotsElementData>,
        baseDeeplink: DotsBaseDeeplink? = null
    ): List<DotsElement> {
        // One session serves every element in the list, so all of them share the same base
        // deeplink; mapNotNull drops the elements the session discards, such as an empty type-0
        // image, an empty canvas or an invalid source header spark.
        val session = ConversionSession(baseDeeplink)
        return elements.mapNotNull(session::toElementSafely)
    }

    fun prepareElementsForRender(elements: List<DotsElement>, baseDeeplink: DotsBaseDeeplink? = null): List<DotsElement> {
        // Delegates to parseElements with the same arguments and adds nothing of its own.
        return parseElements(elements, baseDeeplink)
    }

    fun postProcessElements(elements: List<DotsElement>, baseDeeplink: DotsBaseDeeplink? = null): List<DotsElement> {
        // Mutates the image info objects in place and returns the same list instance; other
        // element kinds pass through untouched and baseDeeplink is not read.
        elements.forEach { element ->
            if (element is DotsImageElement) {
                element.imageInfo.forEach { it.isFromStream = true }
            }
        }
        return elements
    }

    fun parseElements(elements: List<DotsElement>, baseDeeplink: DotsBaseDeeplink? = null): List<DotsElement> {
        // Without an explicit base deeplink, the first markdown element carrying one supplies it,
        // e.g. [paragraph, markdown(null), markdown(d)] resolves to d; if none carries one it
        // stays null.
        val resolvedBaseDeeplink = baseDeeplink ?: elements.firstNotNullOfOrNull { (it as? DotsMarkdownElement)?.baseDeeplink }
        return try {
            DotsMarkdownRenderHelper.parseElements(elements, resolvedBaseDeeplink)
        } catch (e: CancellationException) {
            throw e
        } catch (e: RuntimeException) {
            // Only the exception kinds listed in isRecoverableProtocolFailure are downgraded here;
            // anything else propagates to the caller.
            if (!e.isRecoverableProtocolFailure()) {
                throw e
            }
            XHSLog.errorAppLog(
                TAG,
                "parseElements: markdown parse failed, error=${e::class.java.simpleName}:${e.message}"
            )
            // Fallback path: each markdown element gets its raw text as parsed text, so content
            // still shows unformatted, and the input list itself is returned.
            elements.forEach { element ->
                if (element is DotsMarkdownElement) {
                    element.parsedText = element.rawText
                }
            }
            elements
        }
    }

    fun toElement(
        data: DotsElementData,
        baseDeeplink: DotsBaseDeeplink? = null
    ): DotsElement? {
        // Builds a fresh session per call and gives the same null-or-placeholder results as list
        // conversion.
        return ConversionSession(baseDeeplink).toElementSafely(data)
    }

    /**
     * Carries only the base deeplink for one conversion run, so the same session can be reused
     * across many elements.
     */
    class ConversionSession(
        private val baseDeeplink: DotsBaseDeeplink?
    ) {

        private fun toElement(data: DotsElementData): DotsElement? {
            // A known type whose payload is null becomes a placeholder named by the bare element
            // type, e.g. "image".
            return when (data.elementType) {
                "paragraph" -> {
                    val paragraph = data.paragraph
                    if (paragraph != null) {
                        convertParagraphElement(paragraph, baseDeeplink) ?: UnsupportedDotsElement(data.elementType)
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                "markdown" -> {
                    val markdown = data.markdown
                    if (markdown != null) {
                        DotsMarkdownElement(markdown.text, baseDeeplink)
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                "spark" -> {
                    val spark = data.spark
                    if (spark != null) {
                        dotsLogger.i(TAG, "toElement: spark, templateName=${spark.templateName}")
                        val sparkElement = DotsSparkElement(
                            templateName = spark.templateName,
                            templateVersion = spark.templateVersion,
                            templateUrl = spark.templateUrl,
                            dataId = spark.id,
                            data = spark.data
                        )
                        // A source header card without a usable query title is dropped as null
                        // rather than shown as a placeholder.
                        if (sparkElement.isInvalidSourceHeader()) {
                            null
                        } else {
                            sparkElement
                        }
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                "image" -> {
                    val image = data.image
                    if (image != null) {
                        XHSLog.infoAppLog(
                            TAG,
                            "toImageElement: imageId=${image.id} type=${image.type} " +
                                "imageCount=${image.images.size} firstUrl=${image.images.firstOrNull()?.url.orEmpty().take(MAX_LOG_TEXT_LENGTH)}"
                        )
                        // Only type 0 with no images is dropped; any other type keeps the element
                        // even with an empty list, e.g. type 1 with zero images still builds a
                        // DotsImageElement.
                        if (image.type == 0 && image.images.isEmpty()) {
                            null
                        } else {
                            DotsImageElement(image.images, image.id, image.type)
                        }
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                "rn" -> {
                    val rn = data.rn
                    if (rn != null) {
                        DotsRNElement(
                            id = rn.id,
                            moduleName = rn.moduleName,
                            params = rn.params.toMap(),
                            aspectRatio = rn.aspectRatio,
                            height = rn.height
                        )
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                "canvas" -> {
                    val canvasList = data.canvasItemList?.canvasList
                    // A null wrapper, a null list or an empty list all drop the element, with no
                    // placeholder.
                    if (canvasList.isNullOrEmpty()) {
                        null
                    } else {
                        DotsCanvasElement(canvasList)
                    }
                }
                "native_card" -> {
                    val nativeCard = data.nativeCard
                    if (nativeCard != null) {
                        val schemaVersion = nativeCard.resolvedSchemaVersion()
                        val cardData = nativeCard.data
                        // Accepts only schema version 1, the four listed card types and non-null
                        // data; anything else becomes a placeholder encoding type, card type and
                        // version, e.g. "native_card:video_card:v2".
                        if (schemaVersion != 1 ||
                            nativeCard.cardType !in setOf("deep_report", "task_card", "task_reply_card", "video_card") ||
                            cardData == null
                        ) {
                            UnsupportedDotsElement("${data.elementType}:${nativeCard.cardType}:v$schemaVersion")
                        } else {
                            DotsNativeCardElement(
                                cardType = nativeCard.cardType,
                                schemaVersion = schemaVersion,
                                data = cardData
                            )
                        }
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
                else -> {
                    // Unknown element types still render as markdown when a markdown payload is
                    // present, otherwise they become a placeholder.
                    val markdown = data.markdown
                    if (markdown != null) {
                        DotsMarkdownElement(markdown.text, baseDeeplink)
                    } else {
                        UnsupportedDotsElement(data.elementType)
                    }
                }
            }
        }

        fun toElementSafely(data: DotsElementData): DotsElement? {
            return try {
                toElement(data)
            } catch (e: CancellationException) {
                throw e
            } catch (e: RuntimeException) {
                if (!e.isRecoverableProtocolFailure()) {
                    throw e
                }
                XHSLog.errorAppLog(
                    TAG,
                    "toElementSafely: element parse failed, elementType=${data.elementType} " +
                        "error=${e::class.java.simpleName}:${e.message}"
                )
                // The element_parse_error prefix separates a thrown failure from a missing
                // payload, e.g. "element_parse_error:image" versus plain "image".
                UnsupportedDotsElement("element_parse_error:${data.elementType}")
            }
        }

        private fun DotsSparkElement.isInvalidSourceHeader(): Boolean {
            // source_header 卡片缺少 queryTitle（或读取失败）时视为无效
            if (templateName != "dots_source_header") return false
            // runCatching covers lookups that throw on unexpected data shapes; a failure, a
            // non-primitive value, a missing key or an empty string all count as no title.
            val queryTitle = runCatching {
                @Suppress("RemoveRedundantCallsOfConversionMethods")
                data?.get(FIELD_QUERY_TITLE)?.takeIf { it.isJsonPrimitive }?.asString
            }.getOrNull()
            return queryTitle.isNullOrEmpty()
        }

        private fun convertParagraphElement(
            paragraph: DotsParagraphItemData,
            baseDeeplink: DotsBaseDeeplink?
        ): DotsParagraphElement {
            // 预渲染内容
            val markdownElement = if (paragraph.content.isNotEmpty()) {
                // Empty content gives a null content element; otherwise the markdown is rendered
                // now with entity_id as an extra parameter and marked finalized, so later markdown
                // parsing can treat it as done.
                DotsMarkdownElement(paragraph.content, baseDeeplink).apply {
                    parsedText = DotsMarkdownRenderHelper
                        .renderMarkdownWithDefaultConfig(
                            paragraph.content,
                            baseDeeplink,
                            true,
                            mapOf("entity_id" to paragraph.entityId)
                        )
                    isFinalized = true
                }
            } else null

            // 转换 poiItem
            val poiSparkElement = paragraph.poiItem?.let { poiItem ->
                DotsSparkElement(
                    templateName = poiItem.templateName,
                    templateVersion = poiItem.templateVersion,
                    templateUrl = poiItem.templateUrl,
                    dataId = poiItem.id,
                    data = poiItem.data
                )
            }

            // 转换 tags
            val paragraphTags = paragraph.tags.map { tagData ->
                DotsParagraphTag(
                    content = tagData.content,
                    count = tagData.count,
                    icon = tagData.icon,
                    iconDark = tagData.iconDark,
                    deeplink = tagData.deeplink
                )
            }

            // ordered depends only on whether index is present. Index becomes 1-based: null or
            // 0 gives 1, and 2 gives 3.
            return DotsParagraphElement(
                entityId = paragraph.entityId,
                ordered = paragraph.index != null,
                indexNumber = (paragraph.index ?: 0) + 1, // 内部index从1开始
                title = paragraph.title,
                titleLink = paragraph.titleLink,
                recommendLink = paragraph.recommendLink,
                subtitle = paragraph.subtitle,
                content = markdownElement,
                tagList = paragraphTags,
                images = paragraph.images,
                poi = poiSparkElement
            )
        }

        private companion object {
            /**
             * Key looked up in the spark JSON data by isInvalidSourceHeader.
             */
            const val FIELD_QUERY_TITLE = "queryTitle"
        }
    }

}
