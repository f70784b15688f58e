package com.lorvodex.net.gen.model

/**
 * Members of IEdith2ImageTemplateByIdResp that its model classes implement.
 */
interface IEdith2ImageTemplateByIdResp {
    var imageTemplateItemDto: Edith2ImageTemplateInfo?
}
