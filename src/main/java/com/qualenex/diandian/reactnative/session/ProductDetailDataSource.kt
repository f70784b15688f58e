/*
 * Contract for a product detail feed: subscribe routes raw text payloads to callbacks, and cancel
 * stops delivery.
 */
package com.qualenex.diandian.reactnative.session

/**
 * 商品详情数据源接口。
 */
interface ProductDetailDataSource {
    fun subscribe(
        sessionId: String,
        productId: String?,
        onPayload: (String) -> Unit,
        onUpFailed: (code: Int, message: String) -> Unit
    )
    fun cancel()
}
