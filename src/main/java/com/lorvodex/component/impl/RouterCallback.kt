/*
 * Joins the success, error and cancel listener interfaces into one main-thread callback and adds
 * onEvent, whose success and error results may both be null.
 */
package com.lorvodex.component.impl

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.impl.data.RouterSuccResult
import com.lorvodex.component.support.OnRouterCancel
import com.lorvodex.component.support.OnRouterError
import com.lorvodex.component.support.OnRouterSuccess

@UiThread
interface RouterCallback : OnRouterSuccess, OnRouterError, OnRouterCancel {

    @UiThread
    fun onEvent(successResult: RouterSuccResult?, errorResult: RouterErrorResult?)
}
