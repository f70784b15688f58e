/*
 * Implements the "len" script function, which returns the character count of a string or the entry
 * count of a map or list as an Int.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

/*
* len(list / map / str) 获取元素个数
*
* @return 结果
*/
internal class LenFunction : EvalFunction {

    companion object {
        const val NAME = "len"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val value = params[0]
        // Counts stay Int here, unlike len2, which widens them to Long. Any type outside the three
        // branches throws IllegalStateException instead of returning 0.
        return when {
            value.isString() -> EvalValue.from(value.asString().length)
            value.isMap() -> EvalValue.from(value.asMap().size)
            value.isList() -> EvalValue.from(value.asList().size)
            else -> throw IllegalStateException("len function only support string, map and list")
        }
    }

}
