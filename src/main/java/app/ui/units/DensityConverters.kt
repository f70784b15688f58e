/*
 * Density extension functions that turn sp values, DpSize and raw dp floats into pixels, each
 * scaled by the receiver's density.
 */
package app.ui.units

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified

/**
 * 以下代码用于将单位及大小转换为像素值
 */

/**
 * 将SP单位转换为像素
 */
@Stable
fun Density.spToPx(sp: TextUnit): Float {
    // Throws IllegalStateException for em or unspecified units.
    check(sp.isSp) { "Only Sp can convert to Px" }
    // 14.sp at fontScale 1.5 and density 2 gives 14 × 1.5 × 2 = 42 px.
    return sp.value * fontScale * density
}

/**
 * 将 DpSize 转换为 [Size]
 */
@Stable
fun Density.dpSizeToSize(size: DpSize): Size {
    // Unspecified sizes pass through as Size.Unspecified rather than being scaled.
    return if (size.isSpecified) {
        Size(size.width.toPx(), size.height.toPx())
    } else {
        Size.Unspecified
    }
}

/**
 * 将 Dp 转换为像素
 */
@Stable
fun Density.dpToPx(dp: Float): Float {
    // Takes a plain float rather than Dp and ignores fontScale: 16 at density 2.75 gives 44.
    return dp * density
}
