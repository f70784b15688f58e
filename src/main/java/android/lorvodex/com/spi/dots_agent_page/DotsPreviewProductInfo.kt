package android.lorvodex.com.spi.dots_agent_page

import java.io.Serializable

/**
 * 商品信息数据类
 *
 * @param goodsId 商品ID
 * @param goodsTitle 商品标题名称
 * @param price 商品价格
 * @param salesNum 商品销售量
 * @param goodsImageUrl 商品图片URL
 * @param goodsJumpUrl 商品跳转链接URL
 */
data class DotsPreviewProductInfo(
    val goodsId: String = "",
    val goodsTitle: String = "",
    val price: String = "",
    val salesNum: String = "",
    val goodsImageUrl: String = "",
    val goodsJumpUrl: String = "",
    val h5Url: String = ""
) : Serializable
