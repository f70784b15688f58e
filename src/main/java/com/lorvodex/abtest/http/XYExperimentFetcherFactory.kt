/*
 * Creates XYExperimentFetcher instances, so callers obtain a fetcher without naming its
 * implementing class.
 */
package com.lorvodex.abtest.http

interface XYExperimentFetcherFactory {
    fun create(): XYExperimentFetcher
}
