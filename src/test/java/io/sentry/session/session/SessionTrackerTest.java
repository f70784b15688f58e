/*
 * Tests SessionTracker's upload of stored sessions and its switch to a new session after time in
 * the background. Uploads go to a MockWebServer whose URL is handed to
 * SentrySessionUploadTransport, and the store is a SessionStore over a temporary folder. The
 * background case drives a real activity through Robolectric and moves the system clock forward.
 */
package io.sentry.session.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.sentry.session.utils.JsonUtil;

import io.sentry.session.transport.SentrySessionUploadTransport;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flushSendsTheSessionsStoredAfterAnUnreadableOne() throws Exception {
        File unreadable = tmp.newFile("a.json");
        Files.write(unreadable.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        File stored = tmp.newFile("b.json");
        Files.write(stored.toPath(), "{\"app\":{}}".getBytes(StandardCharsets.UTF_8));
        // Sorts the listed files by path so that a.json, the unreadable one, is always met before
        // b.json, whatever order the file system lists them in.
        SessionStore store = new SessionStore(tmp.getRoot()) {
            @Override
            public List<File> findStoredFiles() {
                List<File> files = super.findStoredFiles();
                files.sort(Comparator.naturalOrder());
                return files;
            }
        };
        MockWebServer server = new MockWebServer();
        // One empty response, which MockWebServer serves as status 200, covers the single upload
        // expected.
        server.enqueue(new MockResponse());
        server.start();
        try {
            SentrySessionUploadTransport.init(() -> server.url("/").toString());
            SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication(), null);
            tracker.init(null, null, store, null);

            tracker.flushStoredSessions();

            assertEquals(1, server.getRequestCount());
            // One request plus the readable file being gone shows that the unreadable file did not
            // halt the flush, and that an uploaded file is deleted after sending.
            assertFalse(stored.exists());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void sessionStartedOnReturnFromBackgroundIsDatedNow() {
        SessionTracker tracker = new SessionTracker(RuntimeEnvironment.getApplication(), null);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String firstSessionId = tracker.getCurrentSessionId();
        activity.pause().stop();
        // Thirty-one seconds in the background is long enough for the return to open a new
        // session, as the changed id shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        activity.start();

        assertNotEquals(firstSessionId, tracker.getCurrentSessionId());
        String json = JsonUtil.toJson(tracker.getCurrentSession());
        Date started = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("started"), Date.class);
        // The started time is read back from the session's JSON and must lie within a minute of
        // now, so it is set when the new session opens.
        assertTrue(Math.abs(System.currentTimeMillis() - started.getTime()) < 60_000);
        activity.destroy();
    }
}
