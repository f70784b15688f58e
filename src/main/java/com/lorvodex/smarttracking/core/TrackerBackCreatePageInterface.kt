/*
 * Lets a page report isBackCreatePage as true, false or null.
 */
package com.lorvodex.smarttracking.core

interface TrackerBackCreatePageInterface {
    fun isBackCreatePage(): Boolean?
}
