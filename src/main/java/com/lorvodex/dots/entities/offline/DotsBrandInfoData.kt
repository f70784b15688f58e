package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep

/**
 * The "brand_info" object of a complex offline card; nothing reads its fields.
 */
@Keep
class DotsBrandInfoData
