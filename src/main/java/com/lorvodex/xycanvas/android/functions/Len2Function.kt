/*
 * Implements the "len2" script function, which counts the characters of a string or the entries of
 * a map or list as a Long. Unlike len, any other type yields 0 rather than an error.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

/*
* len2(list / map / str) 获取元素个数
*
* @return 结果, 输入类型异常返回0
*/
internal class Len2Function : EvalFunction {

    companion object {
        const val NAME = "len2"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val value = params[0]
        // Sizes are widened to Long, so "abc" gives 3L. Only the first argument is read.
        return when {
            value.isString() -> EvalValue.from(value.asString().length.toLong())
            value.isMap() -> EvalValue.from(value.asMap().size.toLong())
            value.isList() -> EvalValue.from(value.asList().size.toLong())
            else -> EvalValue.from(0L)
        }
    }

}
