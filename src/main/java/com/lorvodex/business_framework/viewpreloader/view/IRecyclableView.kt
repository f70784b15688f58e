/*
 * Declares a single recycle hook for implementing views.
 */
package com.lorvodex.business_framework.viewpreloader.view

interface IRecyclableView {
    fun recycle()
}
