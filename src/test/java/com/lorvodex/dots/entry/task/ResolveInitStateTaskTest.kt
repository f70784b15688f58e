/*
 * Runs ResolveInitStateTask on a fresh DotsEntranceContext and reads back the init state the task
 * wrote into it, for three kinds of entry.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.dots.entry.DotsInitUIState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat entry: the init state chosen from the entry source and the fetched history. */
@RunWith(RobolectricTestRunner::class)
class ResolveInitStateTaskTest {

    private fun resolve(params: DotsEntranceParams): DotsInitUIState {
        val context = DotsEntranceContext(params = params)
        // execute only reports success, so the chosen state is read from the context afterward.
        assertTrue(runBlocking { ResolveInitStateTask().execute(context) })
        return context.initUIState
    }

    @Test
    fun realtimeEntryAnswersOverTheLongLink() {
        // With source realtime and no content, the state is the long-link fetch.
        assertEquals(DotsInitUIState.FetchViaLongLink, resolve(DotsEntranceParams("realtime", null)))
    }

    @Test
    fun homepageWithoutHistoryShowsTheWelcome() {
        assertEquals(DotsInitUIState.ShowWelcomeMessage, resolve(DotsEntranceParams("homepage", null)))
    }

    @Test
    fun newConversationStartsOne() {
        // isNewConversation set to true gives NewConversation with null, with the same homepage
        // source as the welcome case.
        assertEquals(
            DotsInitUIState.NewConversation(null),
            resolve(DotsEntranceParams("homepage", null, isNewConversation = true))
        )
    }
}
