/*
 * Gson type token for List<NoteCardResponse>, keeping the generic element type at runtime.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.NoteCardResponse

class AnswerNoteCardType : TypeToken<List<NoteCardResponse>>()
