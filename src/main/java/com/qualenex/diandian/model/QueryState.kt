/*
 * Query lifecycle states, each with an Int code; Failed and Success both carry code 2.
 */
package com.qualenex.diandian.model

sealed class QueryState(val value: Int) {
    data object Default : QueryState(0)  // 默认状态

    data object Loading : QueryState(1)  // 查询中

    data object Failed : QueryState(2)  // 失败

    data object ModelFailed : QueryState(3)  // 模型接口失败

    data object Success : QueryState(2)  // 成功
}
