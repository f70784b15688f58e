/*
 * Gson type token for List<DRRevertMessage>, keeping the generic element type at runtime.
 */
package com.qualenex.diandian.usecase

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.DRRevertMessage

class DeepResearchRevertDataListType : TypeToken<List<DRRevertMessage>>()
