package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IEdith2ImageTemplatesResp that its model classes implement.
 */
interface IEdith2ImageTemplatesResp {
    var hasNext: Boolean?
    var imageTemplates: Array<Edith2ImageTemplateInfo>?
    var categoryId: java.math.BigDecimal?
    var version: java.math.BigDecimal?
}
