/*
 * Checks that a ChatAgentDataConsumer's consume task ends once its ChatAgentDataPool is shut down.
 * The pool and the consumer each run in their own scope on Dispatchers.Default with a separate
 * Job, so the consumer's job can be completed and joined on its own. The finally block cancels
 * both scopes, so a task that never ends does not outlive the test.
 */
package com.lorvodex.chat_agent.pcm

import com.lorvodex.chat_agent.ChatAgentBusinessType
import com.lorvodex.chat_agent.util.ChatAgentLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatAgentDataConsumerTest {

    private object TestType : ChatAgentBusinessType {
        override val key = "consumer-test"
    }

    @Test
    fun consumeTaskEndsWhenDataPoolShutsDown() = runBlocking {
        val log = ChatAgentLog.forBusinessType(TestType)
        val poolJob = Job()
        val consumerJob = Job()
        try {
            val pool = ChatAgentDataPool(
                log, CoroutineScope(poolJob + Dispatchers.Default), emptyList(), ChatAgentDataChannel.Default
            )
            val consumer = ChatAgentDataConsumer(
                log, pool, ChatAgentDataChannel.Default, CoroutineScope(consumerJob + Dispatchers.Default)
            )
            consumer.startConsumeTask(true)
            pool.shutdown()

            // The consumer's scope job completes only once the consume task has ended.
            consumerJob.complete()
            // withTimeoutOrNull gives null if the join has not finished within 3 000 ms, so ended
            // is false while the consume task is still running.
            val ended = withTimeoutOrNull(3_000) { consumerJob.join() } != null
            assertTrue("consume task still running 3 s after the data pool shut down", ended)
        } finally {
            withTimeoutOrNull(2_000) { consumerJob.cancelAndJoin() }
            poolJob.cancel()
        }
    }
}
