/*
 * Gathers functions, variables, environment providers, a reference resolver and a switch setting,
 * then hands itself to DefaultEvalContext on build. The constructor defaults seed the maps with
 * the companion's built-in functions and boolean-literal variables. Each map is copied into a new
 * mutable map, so later calls never change the caller's maps or the companion tables. Every
 * mutator returns this same builder for chaining, and a repeated name replaces the earlier entry.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.SwitchExp
import com.lorvodex.xycanvas.android.functions.ArrayVFunction
import com.lorvodex.xycanvas.android.functions.BooleanFunction
import com.lorvodex.xycanvas.android.functions.ConfigFunction
import com.lorvodex.xycanvas.android.functions.ConfigOnceFunction
import com.lorvodex.xycanvas.android.functions.ContainFunction
import com.lorvodex.xycanvas.android.functions.DoubleFunction
import com.lorvodex.xycanvas.android.functions.EnvFunction
import com.lorvodex.xycanvas.android.functions.ExpFunction
import com.lorvodex.xycanvas.android.functions.ExpOnceFunction
import com.lorvodex.xycanvas.android.functions.IfThenFunction
import com.lorvodex.xycanvas.android.functions.IntFunction
import com.lorvodex.xycanvas.android.functions.IsEmptyFunction
import com.lorvodex.xycanvas.android.functions.IsNullFunction
import com.lorvodex.xycanvas.android.functions.IsNullOrEmptyFunction
import com.lorvodex.xycanvas.android.functions.JoinFunction
import com.lorvodex.xycanvas.android.functions.Len2Function
import com.lorvodex.xycanvas.android.functions.LenFunction
import com.lorvodex.xycanvas.android.functions.LongFunction
import com.lorvodex.xycanvas.android.functions.MapVFunction
import com.lorvodex.xycanvas.android.functions.MaxFunction
import com.lorvodex.xycanvas.android.functions.MinFunction
import com.lorvodex.xycanvas.android.functions.RefVFunction
import com.lorvodex.xycanvas.android.functions.SplitFunction
import com.lorvodex.xycanvas.android.functions.StringFunction
import com.lorvodex.xycanvas.android.functions.TrimFunction

class EvalContextBuilder(
    initFunctions: Map<String, EvalFunction> = Companion.buildInFunctions,
    initVariables: Map<String, Any?> = Companion.buildInVariables,
    initEnvs: Map<String, () -> Any?> = emptyMap(),
    internal var referenceResolver: (String) -> Any? = DefaultReferenceResolver,
    internal var switchExp: SwitchExp = SwitchExp.DEFAULT
) {
    /**
     * Only the map is copied. With the default argument, every builder shares the same built-in
     * function instances from the companion.
     */
    internal val functions: MutableMap<String, EvalFunction> = initFunctions.toMutableMap()
    internal val variables: MutableMap<String, Any?> = initVariables.toMutableMap()
    internal val envs: MutableMap<String, () -> Any?> = initEnvs.toMutableMap()

    fun addFunction(func: EvalFunction): EvalContextBuilder {
        // Checks the companion's built-in table rather than this map. A built-in name is refused
        // even when initFunctions left it out, while a custom name already present is simply
        // replaced.
        if (buildInFunctions.containsKey(func.funcName)) {
            throw IllegalArgumentException("Build-in function ${func.funcName} already exists")
        }
        functions[func.funcName] = func
        return this
    }

    /**
     * The value is non-null here even though the map allows nulls, so only initVariables can put a
     * null entry in.
     */
    fun withVariable(name: String, value: Any): EvalContextBuilder {
        variables[name] = value
        return this
    }

    fun withVariables(values: Map<String, Any>): EvalContextBuilder {
        // putAll overwrites existing names, including the built-in "true", "false", "TRUE" and
        // "FALSE" entries, because no check like the one in addFunction runs here.
        variables.putAll(values)
        return this
    }

    fun withEnv(name: String, value: Any): EvalContextBuilder {
        // Wraps the fixed value in IdentityEnvValueProvider so it can sit in the same provider map
        // as lambdas.
        envs[name] = IdentityEnvValueProvider(value)
        return this
    }

    fun withEnvs(env: Map<String, Any>): EvalContextBuilder {
        // Each value is wrapped separately, and keys already in envs are overwritten.
        envs.putAll(env.mapValues { IdentityEnvValueProvider(it.value) })
        return this
    }

    fun withEnv(name: String, provider: () -> Any): EvalContextBuilder {
        // The lambda is stored unwrapped, so its value comes from calling it rather than being
        // fixed here.
        envs[name] = provider
        return this
    }

    fun build(): EvalContext {
        // Passes the builder itself, not copies of its maps, to DefaultEvalContext.
        return DefaultEvalContext(this)
    }

    fun referenceResolver(resolver: (String) -> Any?): EvalContextBuilder {
        // Replaces the resolver given to the constructor, which defaults to
        // DefaultReferenceResolver. The last call wins.
        this.referenceResolver = resolver
        return this
    }

    fun withSwitchExp(dslSwitchExp: SwitchExp): EvalContextBuilder {
        this.switchExp = dslSwitchExp
        return this
    }

    companion object {
        /**
         * Each expression function name maps to one shared instance. Names are case-sensitive, so
         * "Int" and "String" are separate from any lowercase names.
         */
        private val buildInFunctions: Map<String, EvalFunction> = mapOf(
            "max" to MaxFunction(),
            "min" to MinFunction(),
            "trim" to TrimFunction(),
            "env" to EnvFunction(),
            "contain" to ContainFunction(),
            "len" to LenFunction(),
            "len2" to Len2Function(),
            "ifThen" to IfThenFunction(),
            "isEmpty" to IsEmptyFunction(),
            "isNull" to IsNullFunction(),
            "isNullOrEmpty" to IsNullOrEmptyFunction(),
            "mapV" to MapVFunction(),
            "arrayV" to ArrayVFunction(),
            "refV" to RefVFunction(),
            "Bool" to BooleanFunction(),
            "Int" to IntFunction(),
            "Long" to LongFunction(),
            "Double" to DoubleFunction(),
            "String" to StringFunction(),
            "join" to JoinFunction(),
            "split" to SplitFunction(),
            "exp" to ExpFunction(),
            "exp_once" to ExpOnceFunction(),
            "config" to ConfigFunction(),
            "config_once" to ConfigOnceFunction()
        )

        /**
         * Both lowercase and uppercase spellings resolve as ordinary variables holding Boolean
         * values.
         */
        private val buildInVariables: Map<String, Any> = mapOf(
            "true" to true,
            "false" to false,
            "TRUE" to true,
            "FALSE" to false
        )
    }
}
