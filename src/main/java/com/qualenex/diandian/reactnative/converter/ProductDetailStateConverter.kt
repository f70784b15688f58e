/*
 * Flattens a product-detail UI state into React Native bridge maps and arrays so it can be sent to
 * JavaScript as an event payload. convertState is the entry point: it writes the plain fields
 * itself and hands images, the source map and the SKU list to the other converters. convertSkus
 * calls convertSku once per SKU, and convertSku calls convertKvList twice. Each call builds new
 * containers from Arguments, and no state is shared between calls.
 */
package com.qualenex.diandian.reactnative.converter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.qualenex.diandian.model.ProductDetailImage
import com.qualenex.diandian.model.ProductDetailKv
import com.qualenex.diandian.model.ProductDetailSku
import com.qualenex.diandian.model.ProductDetailSourceInfo
import com.qualenex.diandian.model.ProductDetailUiState

object ProductDetailStateConverter {

    /**
     * Keeps list order: each image becomes one {id, url} map pushed in turn, and an empty list
     * gives an empty array rather than a missing key.
     */
    fun convertImages(images: List<ProductDetailImage>): WritableArray {
        val array = Arguments.createArray()
        for (image in images) {
            val map = Arguments.createMap()
            map.putString("id", image.id)
            map.putString("url", image.url)
            array.pushMap(map)
        }
        return array
    }

    fun convertKvList(list: List<ProductDetailKv>): WritableArray {
        val array = Arguments.createArray()
        for (item in list) {
            val map = Arguments.createMap()
            map.putString("title", item.title)
            map.putString("description", item.description)
            array.pushMap(map)
        }
        return array
    }

    fun convertSku(sku: ProductDetailSku): WritableMap {
        val map = Arguments.createMap()
        map.putString("id", sku.id)
        map.putString("name", sku.name)
        // Nullable fields are written only when present, so JavaScript sees the key missing rather
        // than set to null. The same pattern covers deeplink and fulfillmentInfo below.
        sku.imageUrl?.let { map.putString("imageUrl", it) }
        map.putInt("salesCount", sku.salesCount)
        map.putDouble("personalPrice", sku.personalPrice)
        map.putBoolean("purchasable", sku.purchasable)
        sku.deeplink?.let { map.putString("deeplink", it) }
        // Both key-value lists are always written, as empty arrays when the SKU has none.
        map.putArray("sellGuaranteeList", convertKvList(sku.sellGuaranteeList))
        map.putArray("explainInfoList", convertKvList(sku.explainInfoList))
        sku.fulfillmentInfo?.let { map.putString("fulfillmentInfo", it) }
        return map
    }

    fun convertSkus(skus: List<ProductDetailSku>): WritableArray {
        val array = Arguments.createArray()
        for (sku in skus) {
            array.pushMap(convertSku(sku))
        }
        return array
    }

    /**
     * Produces an object keyed by refId. Each value holds noteId plus whichever of icon, title,
     * content and rnDeepLink are non-null; an empty input gives an empty object.
     */
    fun convertSourceMap(sourceMap: Map<String, ProductDetailSourceInfo>): WritableMap {
        val map = Arguments.createMap()
        for ((refId, info) in sourceMap) {
            val infoMap = Arguments.createMap()
            infoMap.putString("noteId", info.noteId)
            info.icon?.let { infoMap.putString("icon", it) }
            info.title?.let { infoMap.putString("title", it) }
            info.content?.let { infoMap.putString("content", it) }
            info.rnDeepLink?.let { infoMap.putString("rnDeepLink", it) }
            map.putMap(refId, infoMap)
        }
        return map
    }

    fun convertState(state: ProductDetailUiState): WritableMap {
        val map = Arguments.createMap()
        map.putString("id", state.id)
        map.putString("title", state.title)
        map.putArray("images", convertImages(state.images))
        map.putString("content", state.content)
        map.putMap("sourceMap", convertSourceMap(state.sourceMap))
        map.putArray("skus", convertSkus(state.skus))
        map.putBoolean("isStreaming", state.isStreaming)
        // The error key appears only when the state carries an error, so JavaScript can test for
        // the key instead of checking for null.
        state.error?.let { error ->
            val errorMap = Arguments.createMap()
            errorMap.putInt("code", error.code)
            errorMap.putString("msg", error.msg)
            map.putMap("error", errorMap)
        }
        return map
    }
}
