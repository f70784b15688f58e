/*
 * Adapts the Dots element pipeline for this host in three ways: it decides where a newly streamed
 * element merges into the working list, it builds input elements from typed JSON params, and it
 * hands element conversion, parsing and post-processing to RebekaDotsElementConverter. Input
 * creation routes on params.type. Image types become lists of image items, and a fixed set of card
 * types become DSL template elements after optional deeplink enrichment and genre selection. TEXT,
 * REFERENCE and IMAGE_SEARCH read their fields straight from the info JSON. The private JSON
 * helpers treat a missing field and a JSON-null field the same way, as absent.
 */
package com.lorvodex.dots.host

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lorvodex.chat_agent.element.MergeTarget
import com.lorvodex.dots.api.DotsConvertModule
import com.lorvodex.dots.data.convertor.RebekaDotsElementConverter
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.input.DotsDSLInputElement
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.element.input.DotsReferenceInputElement
import com.lorvodex.dots.element.input.DotsTextInputElement
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData
import com.lorvodex.xhs.log.XHSLog

object RebekaDotsConvertModule : DotsConvertModule {

    override fun resolveMergeTarget(
        workingElements: List<DotsElement>,
        newElement: DotsElement
    ): MergeTarget {
        // Adaptive thinking steps keep the interface's default merge rule, and every element that
        // is neither a thinking step nor an image never merges.
        return when (newElement) {
            is DotsAdaptiveThinkingStepElement -> super.resolveMergeTarget(
                workingElements,
                newElement
            )

            is DotsImageElement -> {
                // 类型非 0 且 id 非空时，合并到最后一个 id 相同、类型为 1 的图片元素位置
                if (newElement.type != 0 && newElement.id.isNotEmpty()) {
                    // indexOfLast picks the newest match, so with matching images at indices 1 and
                    // 3 the result is At(3); a new image of type 1 also qualifies, because the
                    // only requirement is a nonzero type.
                    val imageIndex = workingElements
                        .indexOfLast { existing ->
                            existing is DotsImageElement &&
                                existing.type == 1 &&
                                existing.id == newElement.id
                        }
                    if (imageIndex >= 0) MergeTarget.At(imageIndex) else MergeTarget.None
                } else {
                    MergeTarget.None
                }
            }

            else -> MergeTarget.None
        }
    }

    override fun createInputElement(params: DotsInputParams): DotsElement? {
        // Matching is exact and case-sensitive, and an unknown type returns null. Each template
        // type here must also appear in getTemplateName; otherwise createTemplateInputElement
        // returns null for it.
        return when (params.type) {
            "IMAGES" -> createImageInputElement(params)

            "WORD_NOTE" -> createTemplateInputElement(params)
            "POI" -> createTemplateInputElement(params)
            "NOTE" -> createTemplateInputElement(params)
            "NOTES" -> createTemplateInputElement(params)
            "COLLECTS" -> createTemplateInputElement(params)
            "PRODUCT" -> createTemplateInputElement(params)
            "PROFILE" -> createTemplateInputElement(params)
            "COLLECT" -> createTemplateInputElement(params)
            "COMMENT" -> createTemplateInputElement(params)

            "TEXT" -> {
                // A non-object info or a missing text field still produces an element, with an
                // empty string, not null.
                val text = params.info.asJsonObjectOrNull()?.getStringField("text").orEmpty()
                DotsTextInputElement(text)
            }

            "IMAGE" -> createImageInputElement(params)
            "REFERENCE" -> DotsReferenceComponent.fromParams(params)?.let(::DotsReferenceInputElement)
            "IMAGE_SEARCH" -> {
                // Unlike TEXT, a non-object info here makes the whole call return null after
                // logging.
                val info = params.info as? JsonObject
                if (info == null) {
                    XHSLog.infoAppLog(
                        "RebekaDotsConvertModule",
                        "createInputElement IMAGE_SEARCH info not JsonObject, params:$params"
                    )
                    return null
                }
                DotsImageSearchInputElement(
                    imageFileId = info.getStringField("file_id").orEmpty(),
                    imageUrl = info.getStringField("image_url").orEmpty(),
                    anchorId = info.get("anchor_id")?.takeUnless { it.isJsonNull }?.asString,
                    bBox = info.get("bbox")?.takeUnless { it.isJsonNull }?.let {
                        // bbox may arrive as a string or as a structured value; a primitive keeps
                        // its string form, and an array such as [1,2,3,4] is serialised to the
                        // text "[1,2,3,4]".
                        if (it.isJsonPrimitive) it.asString else it.toString()
                    },
                    source = info.getStringField("source").orEmpty(),
                    noteId = info.getStringField("note_id").orEmpty(),
                    imageSearchRequestId = info.getStringField("request_id").orEmpty(),
                    hitSku = info.getStringField("hit_sku").orEmpty(),
                    skuSource = info.getStringField("sku_source").orEmpty(),
                    params = params
                )
            }

            else -> null
        }
    }

    private fun createImageInputElement(params: DotsInputParams): DotsElement {
        val rawInfo = params.info
        // info may be an array of objects, in which case non-object entries are dropped, or a
        // single object; anything else gives an empty list and an image element with no items, not
        // null. For example, [{"file_id":"f"}, 5] gives one item with fileId "f" and an empty url
        // and localUri.
        val infoList = when {
            rawInfo != null && rawInfo.isJsonArray -> rawInfo.asJsonArray.mapNotNull { it.asJsonObjectOrNull() }
            rawInfo != null && rawInfo.isJsonObject -> listOf(rawInfo.asJsonObject)
            else -> emptyList()
        }
        val items = infoList.map { info ->
            DotsImageItem(
                fileId = info.getStringField("file_id").orEmpty(),
                url = info.getStringField("image_url").orEmpty(),
                localUri = info.getStringField("local_uri").orEmpty()
            )
        }
        return DotsImageInputElement(items, params = params)
    }

    private fun createTemplateInputElement(params: DotsInputParams): DotsElement? {
        // Enrichment runs first so that the DSL element is built from the params that carry the
        // added deeplink.
        val enrichedParams = params.withDeeplink()
        // A null type, or a type with no template name, produces no element.
        val type = enrichedParams.type ?: return null
        val templateName = getTemplateName(type, enrichedParams) ?: return null
        XHSLog.infoAppLog(
            "RebekaDotsConvertModule",
            "createInputElement templateName:$templateName, params:$enrichedParams"
        )
        return DotsDSLInputElement(templateName, enrichedParams)
    }

    private fun getTemplateName(type: String, params: DotsInputParams): String? {
        // COLLECTS and COLLECT share one template, and only COMMENT depends on the content of
        // info.
        return when (type) {
            "WORD_NOTE" -> "dots_genre_bubble_text_select"
            "POI" -> "dots_genre_bubble_poi_detail"
            "NOTE" -> "dots_genre_bubble_media_note"
            "NOTES" -> "dots_genre_bubble_multi_note"
            "COLLECTS" -> "dots_genre_bubble_set"
            "PRODUCT" -> "dots_genre_bubble_product_detail"
            "PROFILE" -> "dots_genre_bubble_profile"
            "COLLECT" -> "dots_genre_bubble_set"
            "COMMENT" -> resolveCommentGenre(params)
            else -> null
        }
    }

    /**
     * Voice takes precedence. Any non-null primitive audio, even "" or false, selects the voice
     * bubble. Otherwise more than one picture selects the multi-image bubble, so
     * {"pictures":[a,b]} gives multi-image and {"audio":"x","pictures":[a,b]} gives voice. Zero or
     * one picture, non-array pictures or non-object info fall through to the text-image bubble.
     */
    private fun resolveCommentGenre(params: DotsInputParams): String {
        val info = params.info as? JsonObject
        val audio = info?.get("audio")
        if (audio != null && audio.isPrimitiveNonNull()) {
            return "dots_genre_bubble_voice"
        }
        val pictureCount = info?.get("pictures")?.let {
            if (it.isJsonArray) it.asJsonArray.size() else 0
        } ?: 0
        return if (pictureCount > 1) {
            "dots_genre_bubble_multi_image"
        } else {
            "dots_genre_bubble_text_img_comment"
        }
    }

    /**
     * Only PROFILE, PRODUCT and POI are enriched. A non-blank string h5_url is copied into a
     * deeplink field, so {"h5_url":"u"} becomes {"h5_url":"u","deeplink":"u"}, replacing any
     * existing deeplink value. The deep copy leaves the caller's info object unmodified.
     */
    private fun DotsInputParams.withDeeplink(): DotsInputParams {
        if (type != "PROFILE" && type != "PRODUCT" && type != "POI") {
            return this
        }
        val info = this.info as? JsonObject ?: return this
        val h5Url = info.get("h5_url")?.takeIf {
            it.isJsonPrimitive && it.asJsonPrimitive.isString
        }?.asString
        if (h5Url.isNullOrBlank()) {
            return this
        }
        return copy(info = info.deepCopy().apply {
            addProperty("deeplink", h5Url)
        })
    }

    /**
     * These three overrides forward to RebekaDotsElementConverter unchanged, along with the
     * deeplink; filterElements maps to postProcessElements.
     */
    override fun createElement(elementData: DotsElementData, deeplink: DotsBaseDeeplink?): DotsElement? {
        return RebekaDotsElementConverter.toElement(elementData, deeplink)
    }

    override fun convertElements(
        elements: List<DotsElement>,
        deeplink: DotsBaseDeeplink?
    ): List<DotsElement> {
        return RebekaDotsElementConverter.parseElements(elements, deeplink)
    }

    override fun filterElements(elements: List<DotsElement>, deeplink: DotsBaseDeeplink?): List<DotsElement> {
        return RebekaDotsElementConverter.postProcessElements(elements, deeplink)
    }

    private fun JsonElement.isPrimitiveNonNull(): Boolean {
        return !isJsonNull && isJsonPrimitive
    }

    /**
     * A null receiver or a non-object gives null rather than the IllegalStateException that Gson's
     * asJsonObject throws.
     */
    private fun JsonElement?.asJsonObjectOrNull(): JsonObject? {
        return this?.takeIf { it.isJsonObject }?.asJsonObject
    }

    /**
     * A missing or JSON-null field gives null, which callers turn into an empty string with
     * orEmpty; a number field comes back in its string form through asString.
     */
    private fun JsonObject.getStringField(key: String): String? {
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
