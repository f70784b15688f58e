/*
 * Groups empty namespace objects for hashtag types, scenes, indicator types and interrupt types.
 */
package com.qualenex.diandian.bluelink.richtext.config

interface RichBizConstants {

    object HashTagType

    object Scene

    object IndicatorType

    object InterruptType
}
