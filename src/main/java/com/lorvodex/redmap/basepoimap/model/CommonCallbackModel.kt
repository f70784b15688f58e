/*
 * Carries a callback result: a code, a message defaulting to "success", and nullable JSON data.
 */
package com.lorvodex.redmap.basepoimap.model

import org.json.JSONObject

data class CommonCallbackModel(val code: Int = 0,
                               val msg: String = "success",
                               val data: JSONObject?)
