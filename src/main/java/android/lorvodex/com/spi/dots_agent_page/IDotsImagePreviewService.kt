package android.lorvodex.com.spi.dots_agent_page

import android.content.Context

/**
 * Dots 图片预览服务接口
 *
 * 该接口定义了 Dots 场景下图片预览的核心功能，包括：
 * 1. 显示图片预览功能
 */
interface IDotsImagePreviewService {

    //图片预览服务
    fun showImagePreview(context: Context, param: ImagePreviewParam)

    //检查是否可以预览笔记
    fun canPreviewNote(context: Context, noteInfo: DotsPreviewNoteInfo): Boolean

}
