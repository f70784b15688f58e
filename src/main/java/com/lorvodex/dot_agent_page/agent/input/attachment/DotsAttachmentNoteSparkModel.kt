package com.lorvodex.dot_agent_page.agent.input.attachment

import com.google.gson.JsonObject
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.input.model.AttachmentNote
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

/**
 * 附件中笔记卡片的 Spark 数据模型。
 *
 * [templateName] 同时作为 DSL 模板名与 uniqueId，数据取自第一条笔记。
 */
class DotsAttachmentNoteSparkModel(
    notes: List<AttachmentNote>,
    templateName: String,
) : IRebekaSparkModel {

    /**
     * Only the first note feeds the card; an empty list or a note without spark data yields an empty JsonObject.
     */
    val sparkData: JsonObject = notes.firstOrNull()?.sparkData ?: JsonObject()

    override val uniqueId: String = templateName

    /**
     * Must stay below sparkData and uniqueId, since initializers run in order and these would log
     * null otherwise.
     */
    init {
        log.info(
            TAG,
            "SparkModel created: templateName=$templateName, dataId=$uniqueId"
        )
        log.info(TAG, "SparkModel sparkData: $sparkData")
    }

    private val itemModel: XYSparkItemModel = XYSparkItemModel(
        XYSparkTemplateInfo("DSL", templateName),
        uniqueId,
        sparkData
    )

    override fun getItemModel(): XYSparkItemModel = itemModel

    companion object {
        private const val TAG = "DotsAttachmentNoteSparkModel"
    }
}
