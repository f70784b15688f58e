/*
 * Resolves a Koin dependency on each invoke: with enableKinInjectOpt on, from the nearest
 * ScopeNode ancestor whose owner class is listed in parentClasses, else from dynamicParent's own
 * scope. All lateinit properties must be set first.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.business_framework.section.context
import com.lorvodex.xhs.log.XHSLog
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class InjectFromProvider protected constructor(): () -> Any {
    lateinit var dynamicParent: IDynamicParentScope
    lateinit var parentClasses : Array<out Class<out IDynamicParentScope>>
    var qualifier: Qualifier? = null
    var parametersProvider: (()->ParametersHolder)? = null
    override fun invoke(): Any {
        val startTime = System.nanoTime()
        val result = if (enableKinInjectOpt) {
            var p: ScopeNode? = dynamicParent!!.scopeNode
            // The walk starts at dynamicParent's own node, and matching uses the exact runtime
            // class, so subclasses are not matched.
            while (p != null && !parentClasses.contains(p.dynamicParentScope::class.java)) {
                p = p.parentScopeNode
            }
            if(p == null) {
                XHSLog.errorAppLog("section", "fail to find ${parentClasses.joinToString(",") { it.simpleName }} from ${dynamicParent.scopeNode!!.dynamicParentScope::class.java} parent node")
            }
            // Without a match, lookup falls back to dynamicParent's scope after logging.
            val scope = p?.scope ?: dynamicParent.scope
            scope.get<Any>(qualifier, parametersProvider)
        } else {
            dynamicParent!!.scope.get<Any>(qualifier, parametersProvider)
        }
        val cost = System.nanoTime() - startTime
        if(context.isLogEnabled()) {
            XHSLog.debugAppLog("injectFrom", "enableInjectOpt:$enableKinInjectOpt,inject ${Any::class.java.simpleName}-${qualifier?.value},cost:$cost ns")
        }
        return result
    }
}
