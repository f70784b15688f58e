package com.lorvodex.net.gen.model

/**
 * Members of IJarvisBatchGetGoodsInfoRequest that its model classes implement.
 */
interface IJarvisBatchGetGoodsInfoRequest {
    val goodIds: Array<String>?
}
