/*
 * Decides whether a bitmap region is blank by cutting it into a 5-column by 20-row grid. It then
 * counts the cells painted in one single colour that is white or a known background colour. parse
 * feeds every cell to isUniformRegion, which tallies each uniform cell by colour. parse then
 * reports the most frequent colour and its cell count. colorCounts is cleared on each parse, but
 * lastPixel keeps its value between calls.
 */
package com.lorvodex.android.page.monitor.parser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

class GridWhitePageParser constructor(private val whiteScreenRatioThreshold: Int) :
    WhitePageParser() {
    companion object {
        internal const val COLUMN_SIZE = 5
        internal const val ROW_SIZE = 20
    }

    private var lastPixel = Color.WHITE
    private val colorCounts = mutableMapOf<Int, Int>()

    /**
     * 网格检测法：将区域划分为5列20行的网格，统计颜色一致且为白色或背景色的网格个数，取出现最多的颜色及其网格数，与白屏阈值比较来决策是否是空白屏
     */
    fun parse(bmp: Bitmap?, rect: Rect?): WhiteScreenResult? {
        if (bmp == null) {
            return null
        }
        colorCounts.clear()
        val realRect =
            rect?.takeIf { isRectInBounds(bmp, rect) } ?: Rect(0, 0, bmp.width, bmp.height)
        // The bottom-left pixel of the region is read here. If it is translucent and not yet in
        // the set, it counts as background for this parse only and is removed after the scan.
        val backgroundColor = bmp.getPixel(realRect.left, realRect.bottom - 1)
        val toRecycle = Color.alpha(backgroundColor) != 255 && (backgroundColorSet?.add(backgroundColor)
            ?: false)
        // A 1-pixel margin is skipped on each side. For a 1080x1920 region, columns are 215 wide
        // and rows 95 high, and the last column and row stretch to 1078 and 1918 to take up the
        // remainder.
        val newWidth = realRect.width() - 2
        val newHeight = realRect.height() - 2
        val columnWidth = newWidth / COLUMN_SIZE
        val rowWidth = newHeight / ROW_SIZE
        var domainCount = 0
        for (j in 0 until COLUMN_SIZE) {
            for (i in 0 until ROW_SIZE) {
                if (isUniformRegion(
                        bmp,
                        realRect.left + j * columnWidth + 1,
                        realRect.top + i * rowWidth + 1,
                        if (j == COLUMN_SIZE - 1) {
                            realRect.left + newWidth
                        } else {
                            realRect.left + (j + 1) * columnWidth
                        },
                        if (i == ROW_SIZE - 1) {
                            realRect.top + newHeight
                        } else {
                            realRect.top + (i + 1) * rowWidth
                        }
                    )
                ) {
                    domainCount++
                }
            }
        }
        if (toRecycle) {
            backgroundColorSet?.remove(backgroundColor)
        }
        // 取出现次数最多的颜色及其网格数
        val dominant = colorCounts.maxByOrNull { it.value }
        // totalCount is 100 because there are 5x20 cells, so the dominant count reads as a
        // percentage. With threshold 70, 80 uniform cells give TOO_MANY and 100 give WHITE or
        // RISK.
        return WhiteScreenResult(
            dominant?.key ?: lastPixel,
            100,
            dominant?.value ?: domainCount,
            whiteScreenRatioThreshold,
            backgroundColorSet
        )
    }

    fun isUniformRegion(
        screenshot: Bitmap,
        startX: Int,
        startY: Int,
        endX: Int,
        endY: Int
    ): Boolean {
        // The bounds are inclusive, so the pixels at endX and endY are checked too.
        if (startX < 0 || endX < startX || startY < 0 || endY < startY) {
            return false
        }
        val firstColor = screenshot.getPixel(startX, startY)
        val isBackgroundColor =
            firstColor == Color.WHITE || firstColor in backgroundColorSet ?: emptySet()
        if (!isBackgroundColor) {
            return false
        }
        for (x in startX..endX) {
            for (y in startY..endY) {
                if (firstColor != screenshot.getPixel(x, y)) {
                    return false
                }
            }
        }
        lastPixel = firstColor
        colorCounts[lastPixel] = (colorCounts[lastPixel] ?: 0) + 1
        return true
    }
}
