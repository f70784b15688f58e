package android.lorvodex.com.spi.dots_agent_page

import java.io.Serializable

import kotlin.collections.emptyList

/**
 * 图片预览参数封装类
 * 用于SPI接口传递
 *
 * @param photoList 主要图片列表
 * @param fallbackPhotoList 备用图片列表
 * @param initialIndex 初始显示索引
 * @param dotsSessionId 对话ID
 * @param pageStatus 页面状态
 * @param sourceContent 来源内容
 * @param searchResultSource 搜索结果来源
 * @param linkType 链接类型
 * @param productList 商品列表
 * @param messageId 消息ID
 * @param answerMessageId 答案消息ID
 * @param clickedIndex 点击的图片索引
 */
data class ImagePreviewParam(
    val photoList: List<String>,
    val fallbackPhotoList: List<String> = emptyList(),  // 备用图片列表，默认为空
    val initialIndex: Int = 0,
    val dotsSessionId: String = "",
    val pageStatus: String = "",
    val sourceContent: String = "",
    val searchResultSource: String = "",
    val linkType: String = "",
    val productList: List<DotsPreviewProductInfo>? = null,
    val messageId: String = "",
    val answerMessageId: String = "",
    val answerMessageOrder: Int = 0,
    val bubbleType: String = "",
    val imageIdMap: HashMap<String, String> = hashMapOf(),
    val noteId: String = "",
    val imageSource: String = "",
    val extList: List<Triple<String, String, String>>? = null,
    val noteInfoList: List<DotsPreviewNoteInfo>? = null,
    val imagePositions: List<ImagePositionInfo>? = null,
    val clickedIndex: Int = 0  // 点击的图片索引
) : Serializable
