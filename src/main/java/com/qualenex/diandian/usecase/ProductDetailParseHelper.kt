package com.qualenex.diandian.usecase

import com.google.gson.Gson
import com.qualenex.diandian.bean.ProductDetailFrameEnvelope
import com.qualenex.diandian.bean.ProductDetailFrameImage
import com.qualenex.diandian.bean.ProductDetailFrameKv
import com.qualenex.diandian.bean.ProductDetailFrameSku
import com.qualenex.diandian.bean.ProductDetailFrameSource
import com.qualenex.diandian.bean.ProductDetailSnapshot
import com.qualenex.diandian.model.ProductDetailErrorState
import com.qualenex.diandian.model.ProductDetailImage
import com.qualenex.diandian.model.ProductDetailKv
import com.qualenex.diandian.model.ProductDetailPhase
import com.qualenex.diandian.model.ProductDetailSku
import com.qualenex.diandian.model.ProductDetailSourceInfo
import com.qualenex.diandian.model.ProductDetailUiState
import com.lorvodex.xhs.log.XHSLog

/**
 * SSE 商品详情的解析工具：
 *  - 把 JSON 字符串解析成 [ProductDetailFrameEnvelope]；
 *  - 把 wire bean 转成 domain model；
 *  - 把单帧增量合并进 [ProductDetailUiState]，并决策下一步应该做什么。
 *
 * 线程模型：无状态，调用方决定是否切线程。
 */
object ProductDetailParseHelper {

    /**
     * 本地 Gson 实例。
     */
    private val gson: Gson = Gson()

    /**
     * 单帧处理结果。
     */
    sealed class FrameOutcome {
        /**
         * 帧不影响 UI（数据为空 / 空增量 / 内容未变 / 未知 phase 等）。
         */
        data object Skip : FrameOutcome()

        /**
         * 状态有变更。
         *
         * @property state 合并完成的新状态。
         */
        data class Update(val state: ProductDetailUiState) : FrameOutcome()

        /**
         * 收到错误码非 0 的帧：state 已关闭 loading 并写入错误态。
         *
         * @property code 业务错误码。
         * @property msg 错误提示。
         */
        data class Failed(val state: ProductDetailUiState, val code: Int, val msg: String) : FrameOutcome()

        /**
         * finish 帧到达：state 已合并并关闭 loading。
         */
        data class Finished(val state: ProductDetailUiState) : FrameOutcome()
    }

    /**
     * 把一个 JSON 帧 [raw] 解析成 [ProductDetailFrameEnvelope]；解析失败返回 null 且打 error 日志，
     * 不抛异常。
     */
    fun parseEnvelope(raw: String): ProductDetailFrameEnvelope? {
        // Any exception thrown by Gson is caught, so malformed input yields null instead of
        // propagating.
        return runCatching {
            gson.fromJson(raw, ProductDetailFrameEnvelope::class.java)
        }.onFailure { e ->
            XHSLog.errorAppLogWithThrowable(TAG, "parseEnvelope failed: $raw", e)
        }.getOrNull()
    }

    /**
     * 统一分派入口：接收一帧 [envelope]，把它的数据合并进 [prev] 并决策下一步。
     *
     * 策略：
     *  - 失败帧优先返回 [FrameOutcome.Failed]；
     *  - finish 帧合并后立即关闭 loading；
     *  - ContentDelta 不以 prev.content 为前缀时 log warning 但仍替换，不阻断主流程；
     *  - 图片 / SKU 帧直接合并；未知 phase 跳过。
     */
    fun handleEnvelope(prev: ProductDetailUiState, envelope: ProductDetailFrameEnvelope): FrameOutcome {
        val frameData = envelope.data
        if (frameData == null) {
            XHSLog.warnAppLog(TAG, "handleEnvelope: data is null")
            return FrameOutcome.Skip
        }

        val result = frameData.result
        val errorCode = result?.code
        // Only a non-null, non-zero code counts as failure. A missing result or code is handled as
        // a normal frame.
        if (errorCode != null && errorCode != 0) {
            val errMsg = frameData.result?.message.orEmpty()
            XHSLog.warnAppLog(TAG, "handleEnvelope: error code=$errorCode msg=$errMsg")
            return FrameOutcome.Failed(
                state = withError(prev, errorCode, errMsg),
                code = errorCode,
                msg = errMsg
            )
        }

        val phaseValue = frameData.phase

        return when {
            phaseValue == ProductDetailPhase.Start.value -> {
                // start 帧不修改状态，原样返回 prev。
                FrameOutcome.Update(prev)
            }

            phaseValue == ProductDetailPhase.ContentDelta.value -> {
                val contentStr = frameData.contentDelta.orEmpty()
                // An empty delta is skipped, so a ContentDelta frame can never clear existing
                // content.
                if (contentStr.isEmpty()) return FrameOutcome.Skip
                // contentDelta 应是以 prev.content 为前缀的全量内容；不满足时仅告警，仍整体替换。
                val prevContent = prev.content
                // contentDelta carries the whole text so far, not an appended piece. With prev
                // "ab", "abc" becomes "abc". A non-prefix "xy" logs a warning and still replaces,
                // giving "xy".
                if (!contentStr.startsWith(prevContent)) {
                    XHSLog.warnAppLog(
                        TAG,
                        "ContentDelta is not a superset of prev (prevLen=${prevContent.length}, " +
                            "incomingLen=${contentStr.length}); replace as-is"
                    )
                }

                // An identical frame returns Skip, so repeated full-text frames emit no update.
                if (contentStr == prevContent) FrameOutcome.Skip
                else FrameOutcome.Update(prev.copy(content = contentStr))
            }

            phaseValue == ProductDetailPhase.ImagesEnriched.value ||
                phaseValue == ProductDetailPhase.SkuEnriched.value -> {
                val snapshot = frameData.productDetail
                // An enrichment frame without a snapshot changes nothing, and loading stays as it
                // was.
                if (snapshot == null) return FrameOutcome.Skip
                FrameOutcome.Update(applySnapshot(prev, snapshot, frameData.productId))
            }

            // Finish always yields Finished with loading=false, even without a snapshot. Error
            // frames via withError are the other path that turns loading off here.
            phaseValue == ProductDetailPhase.Finish.value -> {
                val snapshot = frameData.productDetail
                val merged = if (snapshot != null) {
                    applySnapshot(prev, snapshot, frameData.productId)
                } else {
                    prev
                }
                FrameOutcome.Finished(merged.copy(loading = false))
            }

            else -> {
                XHSLog.debugAppLog(TAG, "handleEnvelope: unknown phase=${frameData.phase}")
                FrameOutcome.Skip
            }
        }
    }

    /**
     * 用接口帧的 [snapshot] 覆盖 UI 状态的 id / title / content / images / skus / sourceMap；
     * 快照中缺失（或 id、title 为空串）的字段保留 [prev] 的值。
     */
    fun applySnapshot(prev: ProductDetailUiState, snapshot: ProductDetailSnapshot, productId: String?): ProductDetailUiState {
        // A null or empty productId keeps prev.id. Only a non-empty id overwrites it.
        val resolvedId = productId?.takeIf { it.isNotEmpty() } ?: prev.id
        // A null list keeps prev's value, but an empty list replaces it. Images, skus and
        // sourceMap can therefore be cleared by sending [] or {}.
        val newImages = snapshot.images?.let { convertImages(it) } ?: prev.images
        val newSkus = snapshot.skus?.let { convertSkus(it) } ?: prev.skus
        val newSourceMap = snapshot.sourceMap?.let { convertSourceMap(it) } ?: prev.sourceMap
        // Title falls back to prev on null or empty. Content falls back only on null, so an empty
        // snapshot content clears it.
        return prev.copy(
            id = resolvedId,
            title = snapshot.title?.takeIf { it.isNotEmpty() } ?: prev.title,
            content = snapshot.content ?: prev.content,
            images = newImages,
            skus = newSkus,
            sourceMap = newSourceMap,
        )
    }

    /** 把 wire bean 的图片列表转成 domain model。 */
    private fun convertImages(wire: List<ProductDetailFrameImage>): List<ProductDetailImage> {
        // Items missing id or url are dropped and the rest keep their order. A list of only such
        // items yields an empty list, which still replaces prev.images.
        return wire.mapNotNull { item ->
            val id = item.id ?: return@mapNotNull null
            val url = item.url ?: return@mapNotNull null
            ProductDetailImage(id = id, url = url)
        }
    }

    /** 把 wire bean 的 SKU 列表转成 domain model。 */
    private fun convertSkus(wire: List<ProductDetailFrameSku>): List<ProductDetailSku> {
        return wire.mapNotNull { convertSku(it) }
    }

    /** 把 wire bean 的 sourceMap 转成 domain model，noteId 缺失时用外层 key 兜底。 */
    private fun convertSourceMap(wire: Map<String, ProductDetailFrameSource>): Map<String, ProductDetailSourceInfo> {
        // Keys are kept as is, so the result has the same keys as the wire map.
        return wire.mapValues { (key, v) ->
            ProductDetailSourceInfo(
                noteId = v.noteId ?: key,
                icon = v.icon,
                title = v.title,
                content = v.content,
                rnDeepLink = v.rnDeepLink,
                url = v.url,
            )
        }
    }

    /**
     * 把 wire bean 的 SKU 转成 domain model。id 缺失时丢弃；skuId / name 缺失时用空串，
     * 数值与布尔字段缺失时用 0 / false。
     */
    private fun convertSku(wire: ProductDetailFrameSku): ProductDetailSku? {
        // A SKU without id is dropped entirely. The other fields never drop it: missing price
        // becomes 0.0, soldQty 0 and sellAble false.
        val id = wire.id ?: return null
        val skuId = wire.skuId ?: ""
        val name = wire.name ?: ""
        return ProductDetailSku(
            id = id,
            skuId = skuId,
            name = name,
            packaging = wire.imageUrl,
            soldQty = wire.salesCount ?: 0,
            price = wire.personalPrice ?: 0.0,
            sellAble = wire.purchasable ?: false,
            deeplinkUrl = wire.deeplink,
            purchaseInfoList = wire.sellGuaranteeList?.mapNotNull { convertKv(it) } ?: emptyList(),
            restrictList = wire.explainInfoList?.mapNotNull { convertKv(it) } ?: emptyList(),
            fulfillmentInfo = wire.fulfillmentInfo,
        )
    }

    /** 把 wire 键值对转成 domain model；title/description 缺失视为非法并丢弃。 */
    private fun convertKv(wire: ProductDetailFrameKv): ProductDetailKv? {
        val title = wire.title ?: return null
        val description = wire.description ?: return null
        return ProductDetailKv(title = title, description = description)
    }

    /**
     * 把当前状态标记为失败：loading=false 且写入 errorState。
     */
    fun withError(prev: ProductDetailUiState, code: Int, msg: String): ProductDetailUiState {
        return prev.copy(
            loading = false,
            error = ProductDetailErrorState(code = code, msg = msg),
        )
    }

    private const val TAG: String = "dian-PDParseHelper"
}
