/*
 * Declares one operation for an implementer: closing its shadow view.
 */
package com.lorvodex.rn.common.entities

interface IReactTranslucentActivity {
    fun closeShadowView()
}
