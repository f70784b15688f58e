/*
 * Holds an immutable evaluation context built from an EvalContextBuilder. The constructor copies
 * functions, envs and variables into new read-only maps with toMap, so later changes to the
 * builder do not reach this context. Each resolve method answers with a single lookup. newBuilder
 * hands the current contents back so a modified context can be derived. Every method checks
 * PatchProxy first.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.SwitchExp

class DefaultEvalContext(builder: EvalContextBuilder) : EvalContext {

    private val functions: Map<String, EvalFunction>
    /**
     * The resolver and switchExp are kept by reference, not copied.
     */
    private val referenceResolver: (String) -> Any?
    private val envs: Map<String, () -> Any?>
    private val variables: Map<String, Any?>
    private val switchExp: SwitchExp

    init {
        this.functions = builder.functions.toMap()
        this.referenceResolver = builder.referenceResolver
        this.envs = builder.envs.toMap()
        this.variables = builder.variables.toMap()
        this.switchExp = builder.switchExp
    }

    override fun newBuilder(): EvalContextBuilder {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DefaultEvalContext::class.java, 21878)
        if (result.isSupported) {
            return result.result as EvalContextBuilder
        }
        // Starts a builder from this context's functions, variables, envs, resolver and switch
        // expression.
        return EvalContextBuilder(functions, variables, envs, referenceResolver, switchExp)
    }

    override fun resolveEnv(name: String): Any? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(name, this, DefaultEvalContext::class.java, 21871)
        if (result.isSupported) {
            return result.result
        }
        // An unknown name gives null. A known name invokes its supplier on every call, so the
        // value is computed at lookup time and may differ between calls.
        return envs[name]?.invoke()
    }

    override fun resolveFunc(name: String): EvalFunction? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(name, this, DefaultEvalContext::class.java, 21867)
        if (result.isSupported) {
            return result.result as EvalFunction?
        }
        // Returns null when no function is registered under the name.
        return functions[name]
    }

    override fun resolveReference(reference: String): Any? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reference, this, DefaultEvalContext::class.java, 21874)
        if (result.isSupported) {
            return result.result
        }
        // Delegates unchanged; with DefaultReferenceResolver as the resolver, this throws for
        // every name.
        return referenceResolver(reference)
    }

    override fun resolveSwitchExp(): SwitchExp {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DefaultEvalContext::class.java, 21876)
        if (result.isSupported) {
            return result.result as SwitchExp
        }
        return switchExp
    }

    override fun resolveVariable(name: String): Any? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(name, this, DefaultEvalContext::class.java, 21870)
        if (result.isSupported) {
            return result.result
        }
        // Returns null both for a missing name and for a name mapped to null, so callers cannot
        // tell the two apart.
        return variables[name]
    }
}
