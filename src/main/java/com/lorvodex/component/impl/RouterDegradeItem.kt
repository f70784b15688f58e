/*
 * Pairs a resolved RouterDegrade with its priority for ordering in RouterDegradeCenter.
 */
package com.lorvodex.component.impl

import androidx.annotation.Keep

@Keep
internal class RouterDegradeItem(var priority: Int, var routerDegrade: RouterDegrade)
