/*
 * Pairs a key frame with the offset where it starts, which the finders compare against
 * interpolated time.
 */
package com.lorvodex.android.xycanimation.core.animation

import com.lorvodex.android.xycanimation.data.AnimKeyFrame

class FrameWrapper(var frameOffset: Float, val frameInfo: AnimKeyFrame)
