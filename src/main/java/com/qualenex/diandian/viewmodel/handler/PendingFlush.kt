/*
 * Scope extension that suspends while the handler's processNextItem runs.
 */
package com.qualenex.diandian.viewmodel.handler

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.flushPending(handler: ChatMessageDataHandler) { handler.processNextItem() }
