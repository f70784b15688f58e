/*
 * Request body for a template recommendation call, with a fragment count, a material type and
 * fragment infos, all optional and null by default, mapped to snake_case JSON names through Moshi.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody(
    @Json(name = "fragment_count")
    public val fragmentCount: BigDecimal? = null,
    @Json(name = "material_type")
    public val materialType: BigDecimal? = null,
    @Json(name = "recommend_fragment_infos")
    public val recommendFragmentInfos: Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>? =
        null,
)
