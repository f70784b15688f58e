/*
 * Pairs the parsed key frame transforms with the animation-wide options.
 */
package com.lorvodex.android.xycanimation.parser

import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.data.AnimTransform

class AnimWrapper(val transforms: List<AnimTransform>, val options: AnimOption)
