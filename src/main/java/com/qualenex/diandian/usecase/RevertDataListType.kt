/*
 * Gson type token for List<RevertMessage>, keeping the generic element type at runtime.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.RevertMessage

class RevertDataListType : TypeToken<List<RevertMessage>>()
