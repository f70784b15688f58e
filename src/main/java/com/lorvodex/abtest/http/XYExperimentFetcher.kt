/*
 * Contract for loading experiment values from optional FetchParams, reporting either an
 * XYExperimentValues result or a Throwable through the callback.
 */
package com.lorvodex.abtest.http

import com.lorvodex.abtest.entities.FetchParams

interface XYExperimentFetcher {
    fun fetchExperimentValues(netParams: FetchParams?, cb: ExperimentCallback)

    interface ExperimentCallback {
        fun onSuccess(data: XYExperimentValues)
        fun onFailure(e: Throwable)
    }
}
