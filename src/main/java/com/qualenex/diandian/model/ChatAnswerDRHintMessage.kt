/*
 * Immutable data record for one DR hint in a chat answer, holding ids, error fields, status, task
 * type, expiry and tip texts, plus the overridable margin, selection and long-press/collect flags
 * from the chat interfaces.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The default marginTop converts 20 dp (unit 1 is TypedValue.COMPLEX_UNIT_DIP) to pixels using the
 * system display density and truncates it; at density 2.0 this gives 40.
 */
public data class ChatAnswerDRHintMessage(override var msgId: String = "", override var generateId: String = "", val researchId: String = "", val chatId: String = "", val errorCode: Int = 0, val errorMessage: String = "", val errorSource: Int = 0, val drStatus: Int = 0, val drTaskType: DRTaskType = DRTaskType.UNKNOWN, override var seqId: Int? = null, val expireAt: Long = 0, val textTips: String = "", val actionTips: String = "", override var marginTop: Int = TypedValue.applyDimension(1, 20.0f, Resources.getSystem().getDisplayMetrics()).toInt(), override var isSelectedMode: Boolean = false, override var isSelected: Boolean = false, override var isSupportLongPress: Boolean = true, override var isSupportCollect: Boolean = true) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
