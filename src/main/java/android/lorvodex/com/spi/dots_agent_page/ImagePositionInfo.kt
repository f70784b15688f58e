package android.lorvodex.com.spi.dots_agent_page

import java.io.Serializable

/**
 * 图片位置信息数据类
 *
 * @param centerX 图片中心X坐标
 */
data class ImagePositionInfo(
    val centerX: Int,
    val centerY: Int,
    val width: Int,      // 图片宽度
    val height: Int      // 图片高度
) : Serializable
