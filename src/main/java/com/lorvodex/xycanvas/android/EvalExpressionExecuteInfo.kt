package com.lorvodex.xycanvas.android

import java.io.Serializable

/**
 * Execution information and result of an eval expression.
 */

class EvalExpressionExecuteInfo(val executeInfo: String, val result: String) : Serializable
