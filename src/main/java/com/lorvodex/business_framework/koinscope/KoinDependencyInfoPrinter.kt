/*
 * Renders a Koin scope and its nested child scopes as indented text for debugging. The constructor
 * looks up private Koin fields by reflection, and only in debug builds. printDependencyTree then
 * walks the child-list field recursively through appendScopeTree, using indent for each level. If
 * the lookup did not happen or failed, the child field stays null and the output holds only the
 * header line. Any error during the walk is logged and an empty string is returned.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.business_framework.section.context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Field
import org.koin.core.Koin
import org.koin.core.component.KoinScopeComponent
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

class KoinDependencyInfoPrinter {

    /**
     * scope 对应的节点信息
     */
    private val scopeNodesByName = mutableMapOf<String, KoinScopeNodeInfo>()

    /**
     * 存储 KoinScopeNodeInfo 以及 id 值
     */
    private val scopeNodeIds = mutableMapOf<KoinScopeNodeInfo, Int>()

    /**
     * Read by appendScopeTree to get a scope's child scopes; while it is null, no tree lines are
     * printed.
     */
    private var scopeChildrenField: Field? = null

    private var scopeRegistryField: Field? = null

    private var koinScopesField: Field? = null

    init {
        // 只打 debug 版本的出来
        if (context.isDebug()) {
            // A failed lookup is logged, and the lookups and accessibility changes after it are
            // skipped. Fields already assigned keep their values.
            try {
                // 打出 Scope 的前提，是有反射权限，否则 return
                scopeChildrenField = Scope::class.java.getDeclaredField("e")
                scopeRegistryField = ScopeRegistry::class.java.getDeclaredField("c")
                koinScopesField = Koin::class.java.getDeclaredField("a")

                scopeChildrenField?.apply {
                    isAccessible = true
                }

                scopeRegistryField?.apply {
                    isAccessible = true
                }

                koinScopesField?.apply {
                    isAccessible = true
                }
            } catch (t: Exception) {

                XHSLog.errorAppLogThrowable("section", t)
            }
        }
    }


    /**
     * Appends scopes depth-first in pre-order, with each child one level deeper than its parent.
     */
    private fun appendScopeTree(scope: Scope, builder: StringBuilder, dept: Int) {
        // A handled patch replaces this whole walk.
        if (PatchProxy.proxyVoid3Para(scope, builder, dept, this, KoinDependencyInfoPrinter::class.java, 86162)) {
            return
        }

        // 非 debug 或没反射权限时 return
        val scopeChildrenField = scopeChildrenField ?: return

        val scopeQualifier = scope.scopeQualifier

        // The field value is cast to an ArrayList of scopes. A different runtime type throws, and
        // printDependencyTree catches it.
        val scopeChildren: ArrayList<Scope> = scopeChildrenField.get(scope) as ArrayList<Scope>

        // The root scope prints no line of its own, so its direct children start one level in.
        if (scopeQualifier.value != KoinScopeNodeInfo.ROOT_SCOPE_NAME) {
            // At depth 1, indent gives five spaces, so a child appears as five spaces, then " + ",
            // then its qualifier.
            builder.append(indent(dept) + " + " + scopeQualifier + "\n")
        }

        scopeChildren.forEach {
            appendScopeTree(it, builder, dept + 1)
        }
    }

    fun indent(dept: Int): String {
        val patch = PatchProxy.proxy1Para(dept, this, KoinDependencyInfoPrinter::class.java, 86163)
        if (patch.isSupported) {
            return patch.result as String
        }
        val sb = StringBuilder()
        // The range is inclusive, so this yields 4 * dept + 1 spaces: 1 at depth 0, 5 at depth 1
        // and 9 at depth 2.
        for (i in 0..4 * dept) {
            sb.append(" ")
        }
        return sb.toString()
    }

    /**
     * 打印依赖树
     */
    fun printDependencyTree(koinScopeComponent: KoinScopeComponent): String {
        val patch = PatchProxy.proxy1Para(koinScopeComponent, this, KoinDependencyInfoPrinter::class.java, 86166)
        if (patch.isSupported) {
            return patch.result as String
        }
        return try {
            val builder = StringBuilder("${koinScopeComponent.javaClass.simpleName} dependencyTree is\n")
            appendScopeTree(koinScopeComponent.scope, builder, 0)
            builder.toString()
        } catch (t: Throwable) {
            // Reflection and cast failures from the walk end here, giving an empty string rather
            // than a partial tree.
            XHSLog.errorAppLogThrowable("section", t)
            ""
        }
    }
}
