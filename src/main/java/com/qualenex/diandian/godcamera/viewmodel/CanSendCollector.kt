/*
 * Mirrors each Boolean the source flow emits into the target state flow until collection ends.
 */
package com.qualenex.diandian.godcamera.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

private suspend fun canSendCollector(source: Flow<Boolean>, target: MutableStateFlow<Boolean>) {
    source.collect { value ->
        target.value = value
    }
}
