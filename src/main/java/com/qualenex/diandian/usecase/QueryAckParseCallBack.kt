/*
 * Callbacks for a query result: a parsed ItemQuery, failure, or empty.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.ItemQuery

interface QueryAckParseCallBack {
    /**
     * 解析到query
     */
    fun onQueryResult(queryItem: ItemQuery)

    fun onQueryFailed()

    fun onQueryEmpty()
}
