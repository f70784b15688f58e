/*
 * Contract for finding element wrappers by id, where either lookup may return null, and for
 * querying the JS click fix flag.
 */
package com.midenor.xycanvas.jslibrary.api

interface ElementProvider {

    /**
     * 通过id查找组件
     */
    fun findElementById(id: String): ElementWrapper?

    /**
     * 通过id查找组件
     */
    fun findElementByIdOnUI(id: String): ElementWrapper?

    /**
     * 是否启用 js 点击问题修复
     */
    fun enableJsClickBugFix(): Boolean
}
