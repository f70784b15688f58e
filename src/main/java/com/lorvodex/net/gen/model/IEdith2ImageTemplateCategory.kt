package com.lorvodex.net.gen.model

import java.math.BigDecimal

/**
 * Members of IEdith2ImageTemplateCategory that its model classes implement.
 */
interface IEdith2ImageTemplateCategory {
    var id: BigDecimal?
    var name: String?
    var weight: BigDecimal?
}
