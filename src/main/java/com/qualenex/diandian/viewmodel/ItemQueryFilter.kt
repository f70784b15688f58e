/*
 * A predicate that is true only for ItemQuery instances, so null yields false.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ItemQuery

private val queryFilter: (Any?) -> Boolean = {
    it is ItemQuery
}
