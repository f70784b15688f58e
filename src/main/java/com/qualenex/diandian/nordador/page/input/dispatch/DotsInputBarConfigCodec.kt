/*
 * Saves an input-bar message config into a Bundle and restores it. toBundle writes each field
 * under its own key, storing the reference component as JSON and each fallback image as a nested
 * Bundle. fromBundle reads the same keys back and returns null if an enum name is unknown or a
 * stored reference component cannot be parsed. The image keys written in toBundle must match the
 * ones toImageItem reads.
 */
package com.qualenex.diandian.nordador.page.input.dispatch

import android.os.Bundle
import com.google.gson.Gson
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.input.DotsReferenceComponent
import com.lorvodex.dots.element.input.entity.DotsImageItem
import com.lorvodex.dots.message.DotsMessageInputType

/**
 * [DotsInputBarMessageConfig] 与 [Bundle] 的双向编解码。
 *
 * 设计要点：
 * - 每个字段独立 key。
 * - 枚举用 name 互转，只接受 [DotsMessageInputType] 中已有的枚举名。
 * - 枚举名无法识别或引用组件无法解析时，反序列化返回 null。
 */
internal object DotsInputBarConfigCodec {

    private const val KEY_INPUT_TYPE = "input_type"
    private const val KEY_ATTACHMENT = "attachment_input_type"
    private const val KEY_IMAGE_SOURCE = "image_source"
    private const val KEY_FALLBACK_IMAGES = "fallback_images"

    /**
     * 引用组件以 `DotsInputParams` 的 JSON 形式存储。读取时兼容旧 key `poi_map`。
     */
    private const val KEY_REFERENCE_COMPONENT = "reference_component"
    private const val KEY_POI_MAP = "poi_map"

    /**
     * Missing image keys become empty strings, so an image Bundle without a url still yields an
     * item.
     */
    private fun Bundle.toImageItem(): DotsImageItem =
        DotsImageItem(
            fileId = getString("file_id").orEmpty(),
            url = getString("url").orEmpty(),
            localUri = getString("local_uri").orEmpty(),
        )

    private fun parseReferenceComponent(raw: String): DotsReferenceComponent? {
        // Malformed JSON gives null instead of throwing, which in turn makes fromBundle return
        // null.
        val params = runCatching {
            Gson().fromJson(raw, DotsInputParams::class.java)
        }.getOrNull() ?: return null

        // Only these two type tags are accepted, so a component stored under any other tag, such
        // as "TEXT", is rejected.
        if (params.type != "REFERENCE" &&
            params.type != "POI_MAP"
        ) {
            return null
        }

        // An unreadable info payload is not fatal here, because extra becomes null and fromExtra
        // decides the result.
        val extra = runCatching {
            Gson().fromJson(params.info, Map::class.java)
        }.getOrNull()

        return DotsReferenceComponent.fromExtra(extra)
    }

    fun toBundle(config: DotsInputBarMessageConfig): Bundle = Bundle().apply {
        // Only the new key is ever written, and with no component no key is written, so fromBundle
        // reads back null.
        config.referenceComponent?.let { putString(KEY_REFERENCE_COMPONENT, it.toParams().toJson().toString()) }
        putString(KEY_INPUT_TYPE, config.inputType.name)
        // A null attachment stores null, which reads back as no attachment rather than as a
        // failure.
        putString(KEY_ATTACHMENT, config.attachmentInputType?.name)
        putString(KEY_IMAGE_SOURCE, config.imageSource)
        val imageBundles = config.fallbackImages.map { item ->
            Bundle().apply {
                putString("file_id", item.fileId)
                putString("url", item.url)
                putString("local_uri", item.localUri)
            }
        }
        putParcelableArrayList(
            KEY_FALLBACK_IMAGES,
            ArrayList(imageBundles),
        )
    }

    /**
     * input_type 缺失或枚举名不匹配、attachment 枚举名不匹配、引用组件解析失败时返回 null。
     */
    fun fromBundle(saved: Bundle): DotsInputBarMessageConfig? {
        // If the key is missing, the stored string is null and no entry matches, so the whole
        // config is null.
        val inputType = DotsMessageInputType.entries
            .find { it.name == saved.getString(KEY_INPUT_TYPE) }
            ?: return null
        // The return inside let exits fromBundle, so an unknown name fails the config while an
        // absent key gives a null attachment.
        val attachment = saved.getString(KEY_ATTACHMENT)?.let { name ->
            DotsMessageInputType.entries.find { it.name == name } ?: return null
        }
        // The old key is read only when the new one is absent. A stored value that fails to parse
        // returns null for the whole config, with no fallback to the other key.
        val refComponent =
            saved.getString(KEY_REFERENCE_COMPONENT)?.let { parseReferenceComponent(it) ?: return null }
                ?: saved.getString(KEY_POI_MAP)?.let { parseReferenceComponent(it) ?: return null }
        val imageSource = saved.getString(KEY_IMAGE_SOURCE)
        // A missing list gives an empty fallback list.
        val fallback = saved.getParcelableArrayList<Bundle>(KEY_FALLBACK_IMAGES).orEmpty()
            .map { bundle -> bundle.toImageItem() }
        return DotsInputBarMessageConfig(
            inputType = inputType,
            attachmentInputType = attachment,
            fallbackImages = fallback,
            imageSource = imageSource,
            referenceComponent = refComponent,
        )
    }
}
