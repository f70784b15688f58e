/*
 * Turns one product item into a sequence of its product cards; a proxy is asked first and, when it
 * reports support, its untyped result is cast and returned instead.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.model.ChatRichItemProduct
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object ChatViewModelFindLikableProductCard2 : (ChatRichItemProduct) -> Sequence<ProductCard> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(product: ChatRichItemProduct): Sequence<ProductCard> {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(product, this, ChatViewModelFindLikableProductCard2::class.java, 93098)
        if (result.isSupported) {
            return result.result as Sequence<ProductCard>
        }
        // asSequence wraps the list, so cards are read lazily as the caller iterates.
        return product.productList.asSequence()
    }
}
