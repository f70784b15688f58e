/*
 * Wraps an InputElementTrackInfo so it can be passed as DotsExtraTrackInfo.
 */
package com.lorvodex.dots.message

import com.lorvodex.dots.component.track.InputElementTrackInfo

class DotsInputExtraTrackInfo(
    val info: InputElementTrackInfo
) : DotsExtraTrackInfo
