/*
 * Builds a chat clarify-card answer from server card content, and turns it back into card content
 * for submission. `from` walks the data items in order. Text items become front or guide text,
 * depending on whether a form has been collected yet. Form arrays are parsed with Gson, with
 * choices per form and the number of displayed forms both capped. When no form survives, it
 * returns null. `buildSubmitContent` reverses the mapping, reusing the original buttons.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.qualenex.diandian.bean.ClarifyCardContent
import com.qualenex.diandian.bean.ClarifyCardDataItem
import com.qualenex.diandian.bean.ClarifyForm

/**
 * The default top margin converts 20 dp to pixels with the system display metrics and truncates,
 * so at density 2.75 it is 55.
 */
data class ChatAnswerClarifyCardV2(
    override var msgId: String,
    override var generateId: String = "",
    val cardContent: ClarifyCardContent,
    val frontText: String = "",
    val forms: List<ClarifyForm>,
    val guideText: String = "",
    val hasAddButton: Boolean = false,
    val hasSubmitButton: Boolean = false,
    var hasSource: Boolean = false,
    val msgTime: String = "",
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin {

    companion object {
        private const val MAX_CHOICES_PER_FORM = 4
        private const val MAX_FORMS = 3

        fun from(
            msgId: String,
            generateId: String,
            content: ClarifyCardContent,
            gson: Gson,
            seqId: Int? = null
        ): ChatAnswerClarifyCardV2? {
            val forms = mutableListOf<ClarifyForm>()
            var frontText = ""
            var guideText = ""

            content.data.forEach { item ->
                when (item.type) {
                    // plain text: before any form it is the front text, after one the guide text
                    1 -> {
                        val text = (item.data?.asString ?: "").trim()
                        if (text.isNotEmpty()) {
                            // Later text items overwrite earlier ones, so only the last text
                            // before the first form and the last text after it are kept.
                            if (forms.isEmpty()) {
                                frontText = text
                            } else {
                                guideText = text
                            }
                        }
                    }
                    // array of clarify forms; unparsable entries are skipped
                    27 -> {
                        item.data?.asJsonArray?.forEach { elem ->
                            val form = try {
                                gson.fromJson(elem, ClarifyForm::class.java)
                            } catch (e: Exception) {
                                return@forEach
                            }
                            // A form with six choices keeps its first four through `copy`, leaving
                            // the parsed instance unchanged.
                            if (form.choiceList.size > MAX_CHOICES_PER_FORM) {
                                val limitedChoices = form.choiceList.take(MAX_CHOICES_PER_FORM).toMutableList()
                                forms.add(form.copy(choiceList = limitedChoices))
                            } else {
                                forms.add(form)
                            }
                        }
                    }
                }
            }

            // The cap applies after all items are read, so five parsed forms display as the first
            // three.
            val displayForms = forms.take(MAX_FORMS)
            if (displayForms.isEmpty()) return null

            // A null button list makes both flags false, because comparing null with true yields
            // false.
            val hasAdd = content.button?.any { it.action == "add" } == true
            val hasSubmit = content.button?.any { it.action == "submit" } == true

            return ChatAnswerClarifyCardV2(
                msgId = msgId,
                generateId = generateId,
                cardContent = content,
                frontText = frontText,
                forms = displayForms,
                guideText = guideText,
                hasAddButton = hasAdd,
                hasSubmitButton = hasSubmit,
                seqId = seqId
            )
        }
    }

    fun buildSubmitContent(): ClarifyCardContent {
        val gson = Gson()
        val data = mutableListOf<ClarifyCardDataItem>()
        
        if (frontText.isNotEmpty()) {
            data.add(ClarifyCardDataItem(type = 1, data = JsonPrimitive(frontText)))
        }

        // The forms item is always written between the optional text items, matching the order
        // `from` reads them in, so front and guide text land on the same sides when parsed again.
        data.add(ClarifyCardDataItem(type = 27, data = gson.toJsonTree(forms)))

        if (guideText.isNotEmpty()) {
            data.add(ClarifyCardDataItem(type = 1, data = JsonPrimitive(guideText)))
        }

        return ClarifyCardContent(
            data = data,
            button = cardContent.button,
            1
        )
    }
}
