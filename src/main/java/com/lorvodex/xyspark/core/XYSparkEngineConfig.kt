/*
 * Holds the settings for one XYSpark engine setup, and callers can only obtain it through the
 * nested Builder. A caller gets a Builder from createBuilder, chains setters and add calls that
 * each return that same Builder, and ends with build. Build checks biz and moduleName, then hands
 * the builder's fields to the config as read-only types. Equality, hashing and the text form all
 * cover the same twelve properties.
 */
package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.xyspark.js.DslFusionSparkModule
import com.lorvodex.xyspark.utils.defaultLog
import kotlin.reflect.KClass

/**
 * The private constructor leaves build as the only way to create a config, so the non-empty checks
 * on biz and moduleName hold for every instance.
 */
class XYSparkEngineConfig private constructor(
    val biz: String,
    val moduleName: String,
    val extraParams: Map<String, Any?>,
    val actionHandlers: List<XYSparkActionHandler>,
    val customComponents: Map<String, KClass<out Component.Factory>>,
    val customEvalFunctions: List<XYSparkEvalFunction>,
    val customJSModules: List<IDslModule>,
    val trackCallback: XYSparkTrackCallback?,
    val debugTemplateFirst: Boolean,
    val dslEngine: DslRenderEngine?,
    val scrollListOpt: Boolean?,
    val reusedOpt1112: Boolean?
) {
    companion object {
        fun createBuilder(): Builder = Builder()
    }

    /**
     * The constructor is internal, so code outside the module gets a Builder through
     * createBuilder.
     */
    class Builder internal constructor() {
        /**
         * Starts as a non-empty placeholder, so the biz check in build passes even when setBiz is
         * never called.
         */
        private var biz: String = "unknown"
        /**
         * Starts empty, so setModuleName must be called with a non-empty value before build
         * succeeds.
         */
        private var moduleName: String = ""
        private var extraParams: Map<String, Any> = emptyMap()
        private val actionHandlers: MutableList<XYSparkActionHandler> = mutableListOf()
        private val customEvalFunctions: MutableList<XYSparkEvalFunction> = mutableListOf()
        /**
         * The list starts with one DslFusionSparkModule, so every built config carries it ahead of
         * any module added through addDslModule.
         */
        private val customJSModules: MutableList<IDslModule> = mutableListOf(DslFusionSparkModule())
        private val customComponents: MutableMap<String, KClass<out Component.Factory>> = mutableMapOf()
        private var trackCallback: XYSparkTrackCallback? = null
        private var debugTemplateFirst: Boolean = false
        private var dslEngine: DslRenderEngine? = null

        /**
         * 标识是否开启scroll节点优化，默认null
         */
        private var scrollListOpt: Boolean? = null

        /**
         * 标识是否开启1112复用节点的逻辑，默认null
         */
        private var reusedOpt1112: Boolean? = null

        /**
         * Wraps the lambda in an anonymous XYSparkActionHandler that reports the given name and
         * forwards handle calls. It then goes through the other overload, so logging and appending
         * happen in one place. Each call makes a new object, which matters for equals.
         */
        fun addActionHandler(actionName: String, handler: Function2<Component<out View>, Action, Unit>): Builder {
            val newHandler = object : XYSparkActionHandler {
                override fun actionName(): String {
                    return actionName
                }

                override fun handle(component: Component<out View>, action: Action) {
                    handler.invoke(component, action)
                }
            }
            return addActionHandler(newHandler)
        }

        /**
         * Appends without checking for duplicates, so two handlers with the same action name are
         * both kept, in the order they were added.
         */
        fun addActionHandler(actionHandler: XYSparkActionHandler): Builder {
            defaultLog.logDebugDefaultTag("添加全局事件处理器: ${actionHandler.actionName()}")
            this.actionHandlers.add(actionHandler)
            return this
        }

        fun setDebugTemplateFirst(debugTemplateFirst: Boolean): Builder {
            this.debugTemplateFirst = debugTemplateFirst
            return this
        }

        fun setBiz(biz: String): Builder {
            this.biz = biz
            return this
        }

        /**
         * Replaces the whole map rather than merging into it, so a second call discards the
         * entries from the first.
         */
        fun setExtraParams(extraParams: Map<String, Any>): Builder {
            this.extraParams = extraParams
            return this
        }

        fun setModuleName(moduleName: String): Builder {
            this.moduleName = moduleName
            return this
        }

        fun setTrackCallback(trackCallback: XYSparkTrackCallback?): Builder {
            this.trackCallback = trackCallback
            return this
        }

        /**
         * Appends after the preset module and any earlier additions, with no duplicate check.
         */
        fun addDslModule(dslModule: IDslModule): Builder {
            defaultLog.logDebugDefaultTag("添加自定义JSModule: ${dslModule.moduleName()}")
            this.customJSModules.add(dslModule)
            return this
        }

        /**
         * require throws IllegalArgumentException with its message when biz or moduleName is
         * empty; for example, a builder that only had setBiz("shop") called fails on moduleName.
         * The collections are passed as they are, so the built config and the builder refer to the
         * same list and map objects.
         */
        fun build(): XYSparkEngineConfig {
            require(biz.isNotEmpty()) { "biz不能为空" }
            require(moduleName.isNotEmpty()) { "moduleName不能为空" }
            return XYSparkEngineConfig(
                biz = biz,
                moduleName = moduleName,
                extraParams = extraParams,
                actionHandlers = actionHandlers,
                customComponents = customComponents,
                customEvalFunctions = customEvalFunctions,
                customJSModules = customJSModules,
                trackCallback = trackCallback,
                debugTemplateFirst = debugTemplateFirst,
                dslEngine = dslEngine,
                scrollListOpt = scrollListOpt,
                reusedOpt1112 = reusedOpt1112
            )
        }
    }

    /**
     * Compares all twelve properties in turn, and lists are compared element by element in order.
     * Handlers made by the lambda overload of addActionHandler are anonymous objects without their
     * own equals, so two configs built from the same lambda are still unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XYSparkEngineConfig) return false
        if (biz != other.biz) return false
        if (moduleName != other.moduleName) return false
        if (extraParams != other.extraParams) return false
        if (actionHandlers != other.actionHandlers) return false
        if (customComponents != other.customComponents) return false
        if (customEvalFunctions != other.customEvalFunctions) return false
        if (customJSModules != other.customJSModules) return false
        if (trackCallback != other.trackCallback) return false
        if (debugTemplateFirst != other.debugTemplateFirst) return false
        if (dslEngine != other.dslEngine) return false
        if (scrollListOpt != other.scrollListOpt) return false
        if (reusedOpt1112 != other.reusedOpt1112) return false

        return true
    }

    /**
     * Folds in the same twelve properties that equals uses, multiplying by 31 before each
     * addition, so equal configs get equal hashes. A null property adds 0; with scrollListOpt
     * null, that step is result = 31 * result + 0.
     */
    override fun hashCode(): Int {
        var result = biz.hashCode()
        result = 31 * result + moduleName.hashCode()
        result = 31 * result + extraParams.hashCode()
        result = 31 * result + actionHandlers.hashCode()
        result = 31 * result + customComponents.hashCode()
        result = 31 * result + customEvalFunctions.hashCode()
        result = 31 * result + customJSModules.hashCode()
        result = 31 * result + (trackCallback?.hashCode() ?: 0)
        result = 31 * result + debugTemplateFirst.hashCode()
        result = 31 * result + (dslEngine?.hashCode() ?: 0)
        result = 31 * result + (scrollListOpt?.hashCode() ?: 0)
        result = 31 * result + (reusedOpt1112?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property, including the full extraParams map and each list through its own
     * toString output.
     */
    override fun toString(): String {
        return "XYSparkEngineConfig(biz=$biz, moduleName=$moduleName, extraParams=$extraParams, " +
                "actionHandlers=$actionHandlers, customComponents=$customComponents, " +
                "customEvalFunctions=$customEvalFunctions, customJSModules=$customJSModules, " +
                "trackCallback=$trackCallback, debugTemplateFirst=$debugTemplateFirst, dslEngine=$dslEngine," +
                " scrollListOpt=$scrollListOpt, reusedOpt1112=$reusedOpt1112)"
    }

}
