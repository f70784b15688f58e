/*
 * Immutable value pairing one card bean with a free-form type string.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.IDianDianCardBean

data class XhsCardData(val info: IDianDianCardBean, val type: String)
