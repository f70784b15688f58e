/*
 * Contract that folds a nullable result and a nullable error into one TransformResult.
 */
package com.lorvodex.lbs.transform

import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError

interface ILocationTransform {
    fun transform(result: LBSBaseResult?, errInfo: LBSError?): TransformResult
}
