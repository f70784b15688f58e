/*
 * Checks that a stopped upload queue does not report finishing while a batch upload is still
 * waiting for its reply. The service counts down a latch when an upload begins and never calls its
 * callback. The queue's finish callback must therefore stay silent.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.upload

import com.lorvodex.xymap.service.DalraRenBatch
import com.lorvodex.xymap.service.TrackUploadService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackUploadQueueTest {

    @Test
    fun finishWaitsForTheUploadStillInFlight() {
        val uploadStarted = CountDownLatch(1)
        val service = object : TrackUploadService {
            // The reply never comes, so the upload stays in flight.
            override fun uploadBatches(batches: List<DalraRenBatch>, callback: (Boolean) -> Unit) {
                uploadStarted.countDown()
            }
        }
        val finished = CountDownLatch(1)
        val queue = TrackUploadQueue(service)
        queue.uploadFinishCallback = { finished.countDown() }
        queue.start()
        queue.addBatch(DalraRenBatch(1, "track", 0, emptyList()))
        // Marking the queue stopped right after adding a batch is the case where finishing has to
        // wait for the upload in flight.
        queue.markStopped()
        try {
            // The upload has to begin within 5 seconds, or the later silence would prove nothing.
            assertTrue(uploadStarted.await(5, TimeUnit.SECONDS))
            // Waits 1.5 seconds for a finish report that must not come.
            assertFalse(finished.await(1500, TimeUnit.MILLISECONDS))
        } finally {
            // stop runs in finally, so the queue is shut down even when an assertion fails.
            queue.stop()
        }
    }
}
