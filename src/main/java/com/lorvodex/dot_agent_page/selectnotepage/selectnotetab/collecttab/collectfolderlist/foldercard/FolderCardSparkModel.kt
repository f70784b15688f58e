/*
 * Turns a FolderCardModel into a DSL-typed XYSparkItemModel whose data is the model's raw JSON
 * plus "select_count" and "is_all_selected" fields, with the folder id used as both uniqueId and
 * dataId. The item model is built once when the adapter is constructed, so a changed card model
 * needs a new adapter.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

/**
 * 收藏夹卡片数据模型通过该适配器可以转换成能够展示的dsl
 * */
class FolderCardSparkModel(private val model: FolderCardModel) : IRebekaSparkModel {

    companion object {
        private fun buildJson(model: FolderCardModel): JsonObject {
            // If rawData cannot be parsed as a JSON object, an empty object is used instead, so
            // the card still receives the two selection fields.
            val json = try {
                JsonParser.parseString(model.rawData.toString()).asJsonObject
            } catch (e: Exception) {
                JsonObject()
            }
            json.addProperty("select_count", model.selectedCount)
            // True only for ALL; NONE and DISABLE both give false.
            json.addProperty("is_all_selected", model.selectionState == FolderSelectionState.ALL)
            return json
        }
    }

    override val uniqueId: String
        get() = model.folderId

    private val itemModel = XYSparkItemModel(
        templateInfo = XYSparkTemplateInfo(type = "DSL", name = model.dslName),
        dataId = model.folderId,
        data = buildJson(model)
    )

    override fun getItemModel(): XYSparkItemModel = itemModel
}
