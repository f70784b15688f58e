/*
 * Wraps one reflected method registered under a JS method id and performs the call. invoke
 * converts each JS argument to the declared parameter type at the same position, calls the method
 * on the module instance, and turns the result back into a JS value. When logging is enabled,
 * three numbered debug entries record the conversion, the arguments before the call and the return
 * value after it.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyCanvasJSValueFactory
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.xycanvas.jslibrary.debug.DslJSLogger
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * methodArgs holds the generic parameter types in declaration order; position i receives JS
 * argument i.
 */
class ModuleMethodItem(
    val methodId: String,
    val method: Method,
    val methodArgs: List<Type>
) {
    private val valueFactory = XyCanvasJSValueFactory()
    fun invoke(obj: Any, baseArgs: BaseMethodPara): XyJSValue {
        this.logArgConversion(baseArgs, this.methodArgs)

        // The parameter count drives the loop, so JS arguments beyond it are ignored; a conversion
        // failure throws before the method runs.
        val finalArray: Array<Any?> = ArrayList<Any?>().also { argList ->
            this.methodArgs.forEachIndexed { index: Int, arg ->
                val jsValue: XyJSValue = baseArgs.args.getItem(index)
                argList.add(ModuleMethodArgsConvert.convertToType(arg, jsValue))
            }
        }.toTypedArray()
        this.logBeforeInvoke(baseArgs, finalArray)
        // A void or Unit method returns null from Method.invoke, which becomes XYNullJSValue. An
        // exception thrown by the method arrives wrapped in InvocationTargetException.
        val res: Any = this.method.invoke(obj, *finalArray) ?: XYNullJSValue
        // Results that are already JS values pass through unchanged; anything else is converted by
        // valueFactory.
        val result: XyJSValue = (res as? XyJSValue) ?: this.valueFactory.toJSValue(res)
        this.logAfterInvoke(baseArgs, finalArray, result)
        return result
    }

    private fun logArgConversion(baseArgs: BaseMethodPara, methodArgs: List<Type>) {
        if (!DslJSLogger.enabled) {
            return
        }
        val sep = System.lineSeparator()
        DslJSLogger.logDebug(
            "1. args type convert" + sep +
                    "js call args count:" + baseArgs.args.length + sep +
                    "native method args count:" + methodArgs.size + sep
        )
    }

    private fun logBeforeInvoke(baseArgs: BaseMethodPara, finalArray: Array<Any?>) {
        if (!DslJSLogger.enabled) {
            return
        }
        val sep = System.lineSeparator()
        DslJSLogger.logDebug(
            "2. before method invoke" +
                    sep +
                    "moduleId:" +
                    baseArgs.moduleId +
                    sep +
                    "methodId:" +
                    methodId +
                    sep +
                    "args:" +
                    finalArray.toList().toString() +
                    sep
        )
    }

    private fun logAfterInvoke(baseArgs: BaseMethodPara, finalArray: Array<Any?>, result: Any?) {
        if (!DslJSLogger.enabled) {
            return
        }
        val sep = System.lineSeparator()
        DslJSLogger.logDebug(
            "3. after method invoke" +
                    sep +
                    "moduleId: " +
                    baseArgs.moduleId +
                    sep +
                    "methodId: " +
                    methodId +
                    sep +
                    "args: " +
                    finalArray.contentToString() +
                    sep +
                    "return: " +
                    result +
                    sep
        )
    }
}
