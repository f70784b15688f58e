/*
 * Keeps liked product cards keyed by product ID, so adding an ID again replaces its card, along
 * with the message ID of the latest add.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.ProductCard

/**
 * 商品点赞数据管理
 */
class LikedProductData {

    /**
     * mutableMapOf keeps insertion order, so getProductCards and getProductIds list entries in the
     * order first added.
     */
    private val products = mutableMapOf<String, ProductCard>()
    var msgId: String = ""
        private set

    /**
     * 添加点赞商品
     * @param msgId 消息ID
     * @param productId 商品ID
     * @param card 商品卡片数据
     */
    fun addProduct(msgId: String, productId: String, card: ProductCard) {
        // Overwritten on every add, so cards from different messages share whichever message ID
        // came last.
        this.msgId = msgId
        products[productId] = card
    }

    /**
     * 移除点赞商品
     * @param productId 商品ID
     */
    fun removeProduct(productId: String) {
        // Leaves msgId unchanged even when the last product is removed.
        products.remove(productId)
    }

    /**
     * 清空所有数据
     */
    fun clear() {
        msgId = ""
        products.clear()
    }

    /**
     * 获取商品数量
     */
    fun getCount(): Int = products.size

    /**
     * 是否为空
     */
    fun isEmpty(): Boolean = products.isEmpty()

    /**
     * 是否不为空
     */
    fun isNotEmpty(): Boolean = products.isNotEmpty()

    /**
     * 获取所有商品卡片
     */
    fun getProductCards(): List<ProductCard> = products.values.toList()

    /**
     * 获取所有商品ID
     */
    fun getProductIds(): List<String> = products.keys.toList()

    /**
     * 检查商品是否被点赞
     */
    fun contains(productId: String): Boolean = products.containsKey(productId)
}
