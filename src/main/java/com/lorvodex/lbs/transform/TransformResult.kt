/*
 * Mutable pair holding an optional result and an optional error, both null by default.
 */
package com.lorvodex.lbs.transform

import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError

data class TransformResult(
    var result: LBSBaseResult? = null,
    var error: LBSError? = null,
)
