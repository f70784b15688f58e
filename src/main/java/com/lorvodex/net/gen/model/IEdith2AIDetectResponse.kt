package com.lorvodex.net.gen.model

/**
 * Members of IEdith2AIDetectResponse that its model classes implement.
 */
interface IEdith2AIDetectResponse {
    val goodsIds: Array<String>?
}
