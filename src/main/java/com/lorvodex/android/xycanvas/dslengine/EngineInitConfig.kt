/*
 * Holds the options and user extensions used to start the engine, collected through a chained
 * Builder. Each config reads the builder's current values when it is constructed. The flags are
 * copied, but the four HashMaps are the builder's own instances, so anything registered on that
 * builder after build() also shows up in the config. buildUpon gives a new builder whose maps are
 * fresh copies, so edits made there leave this config unchanged.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.render.Component

import java.util.HashMap
import java.util.Locale

import kotlin.reflect.KClass

/**
 * The default argument starts from an empty Builder, so EngineInitConfig() has null for the
 * nullable options, false for the two flags, and empty maps.
 */
open class EngineInitConfig(builder: Builder = Builder()) {

    /**
     * A nullable Boolean keeps null (never set on the builder) apart from an explicit false.
     */
    internal val bizRenderOpt56: Boolean? = builder.bizRenderOpt56;

    internal val canvasNodeOpt : Boolean? = builder.canvasNodeOpt;

    internal val scrollListOpt : Boolean = builder.scrollListOpt;

    internal val reusedOpt1112 : Boolean? = builder.reusedOpt1112;

    internal val enablePreload : Boolean = builder.enablePreload;

    internal val language : Locale? = builder.language;

    /**
     * This is the builder's HashMap itself, not a copy.
     */
    internal val actionHandlers : HashMap<String, ActionHandler> = builder.actionHandlers;

    internal val customComponents : HashMap<String, KClass<out Component.Factory>> = builder.customComponents;

    internal val customEvalFunction : HashMap<String, DslEvalFunction> = builder.customEvalFunction;

    internal val customModule : HashMap<String, IDslModule> = builder.customModule;

    open class Builder {

        internal var bizRenderOpt56 : Boolean? = null ;

        internal var canvasNodeOpt : Boolean? = null ;

        internal var scrollListOpt : Boolean = false ;

        internal var reusedOpt1112 : Boolean? = null ;

        internal var enablePreload : Boolean = false ;

        internal var language : Locale? = null ; 

        internal val actionHandlers : HashMap<String, ActionHandler> = HashMap() ; // 用户扩展的交互

        internal val customComponents : HashMap<String, KClass<out Component.Factory>> = HashMap() ; // 用户扩展的组件
        
        internal val customEvalFunction : HashMap<String, DslEvalFunction> = HashMap() ; // 用户扩展的 eval 函数  

        internal val customModule : HashMap<String, IDslModule> = HashMap() ; // 用户扩展的JS模块

        constructor()

        /**
         * Flags and the Locale are copied directly. Maps are copied with putAll into this
         * builder's new maps, so later registrations stay here, though the handler, factory and
         * module objects stay shared with the source config.
         */
        constructor(config: EngineInitConfig) : this() {
            bizRenderOpt56 = config.bizRenderOpt56;
            canvasNodeOpt = config.canvasNodeOpt;
            scrollListOpt = config.scrollListOpt;
            reusedOpt1112 = config.reusedOpt1112;
            enablePreload = config.enablePreload;
            language = config.language;
            actionHandlers.putAll(config.actionHandlers)
            customComponents.putAll(config.customComponents);
            customEvalFunction.putAll(config.customEvalFunction);
            customModule.putAll(config.customModule);
        }
        
        /**
         * Every setter returns this so calls chain, e.g.
         * Builder().setScrollListOpt(true).enablePreload(true).build().
         */
        fun setBizRenderOpt56(bizRenderOpt : Boolean) : Builder {
            bizRenderOpt56 = bizRenderOpt ;
            return this;
        }

        fun setCanvasNodeOpt(value : Boolean) : Builder {
            this.canvasNodeOpt = value;
            return this;
        }

        fun setScrollListOpt(value : Boolean) : Builder {
            this.scrollListOpt = value
            return this
        }

        fun setReusedOpt1112(value : Boolean) : Builder {
            this.reusedOpt1112 = value
            return this
        }

        fun enablePreload(value : Boolean): Builder {
            this.enablePreload = value
            return this
        }

        fun setLanguage(lang : Locale) : Builder {
            this.language = lang
            return this
        }

        /**
         * HashMap.put replaces any handler already stored under the same actionName, so the last
         * registration wins.
         */
        fun addActionHandler(actionName : String, handler: ActionHandler) : Builder {
            this.actionHandlers.put(actionName, handler)
            return this
        }

        /**
         * Stores the factory's KClass rather than an instance.
         */
        fun registerCustomComponent(type : String, klass : KClass<out Component.Factory>) : Builder {
            customComponents.put(type, klass)
            return this
        }

        fun registerCustomEvalFunction(functionName : String, function : DslEvalFunction) : Builder {
            customEvalFunction.put(functionName, function)
            return this
        }

        fun registerCustomModule(moduleName : String , module : IDslModule) : Builder {
            customModule.put(moduleName, module)
            return this
        }

        /**
         * The builder can still be used afterwards, but its map changes also reach this config.
         */
        fun build() : EngineInitConfig {
            return EngineInitConfig(this)
        }

    }

    /**
     * Use this to derive a changed config without touching this one's maps.
     */
    fun buildUpon() = Builder(this) ;

}
