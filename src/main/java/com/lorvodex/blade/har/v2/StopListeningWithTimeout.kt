/*
 * Runs stopListeningIfPresent under a 2000 ms limit and yields null if the limit expires.
 */
package com.lorvodex.blade.har.v2

import kotlinx.coroutines.withTimeoutOrNull

// 2秒超时保护
private suspend fun stopListeningWithTimeout(service: HARService) =
	withTimeoutOrNull(2000L) {
		stopListeningIfPresent(service)
	}
