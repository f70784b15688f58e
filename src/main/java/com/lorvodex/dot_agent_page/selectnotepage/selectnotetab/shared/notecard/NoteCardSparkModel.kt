/*
 * Adapts a NoteCardModel into the item a spark list renders: a DSL template named by dslName, the
 * noteId as key, and a JSON payload. The payload is built once at construction by re-parsing the
 * raw org.json data into Gson and adding selection, board and tab fields.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

class NoteCardSparkModel(private val model: NoteCardModel) : IRebekaSparkModel {
    /**
     * Built eagerly, so later changes to the rawData object do not reach this item.
     */
    private val sparkItem = XYSparkItemModel(
        XYSparkTemplateInfo("DSL", model.dslName),
        model.noteId,
        buildJson(model)
    )

    override val uniqueId: String
        get() = model.noteId

    override fun getItemModel(): XYSparkItemModel = sparkItem

    companion object {
        // Raw note data plus the selection and board flags; falls back to an empty object when parsing fails
        private fun buildJson(model: NoteCardModel): JsonObject {
            val json = try {
                JsonParser.parseString(model.rawData.toString()).asJsonObject
            } catch (e: Exception) {
                JsonObject()
            }
            // addProperty overwrites a key of the same name already present in the raw data.
            json.addProperty("isSelected", model.isSelected)
            // A boardId of "b1" gives true; null or "" gives false, and board_id below is then
            // written as JSON null.
            json.addProperty("is_board_note", !model.boardId.isNullOrEmpty())
            json.addProperty("board_id", model.boardId)
            if (!model.tabName.isNullOrEmpty()) {
                // With a null or empty tabName, any value under this key in the raw data is kept
                // unchanged.
                json.addProperty("obtained_filter_options", model.tabName)
            }
            return json
        }
    }
}
