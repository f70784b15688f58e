package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 模型图模板信息
 *
 * @param hasNext 是否有下一页
 * @param imageTemplates 模板列表
 * @param categoryId Category id
 * @param version 版本
 */


@JsonClass(generateAdapter = true)
data class Edith2ImageTemplatesResp (
      @Json(name="has_next")
      override var hasNext: Boolean? = null,
      @Json(name="image_templates")
      override var imageTemplates: Array<Edith2ImageTemplateInfo>? = null,
      @Json(name="category_id")
      override var categoryId: java.math.BigDecimal? = null,
      @Json(name="version")
      override var version: java.math.BigDecimal? = null
)
: IEdith2ImageTemplatesResp
