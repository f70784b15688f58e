/*
 * Carries the optional parent ScopeNode for a binder's node; null means no parent.
 */
package com.lorvodex.business_framework.multi_type_adapter

import com.lorvodex.business_framework.koinscope.ScopeNode

class KotlinScopeBinderParam(
    var scopeNode:ScopeNode? = null
)
