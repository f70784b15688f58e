package com.lorvodex.net.gen.model

/**
 * Members of IEdith2CapaTabDto that its model classes implement.
 */
interface IEdith2CapaTabDto {
    val tab: String?
    val text: String?
}
