/*
 * Waits 300 ms, then switches to the main thread to set the view model's query state to Loading.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.QueryState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun addQueryDataAfterDelay(mainViewModel: MainViewModel) {
    delay(300)
    withContext(Dispatchers.Main) {
        mainViewModel.updateQueryState(QueryState.Loading)
    }
}
