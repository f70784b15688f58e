/*
 * Checks DefaultRetryInterceptor against a fake network interceptor that throws IOException for a
 * set number of attempts and then answers 200. A request tagged with RetrySetting is sent again
 * after failures, while an untagged one fails on its first IOException.
 */
package com.lorvodex.skynet.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRetryInterceptorTest {

    /** A client whose "network" fails the first failures attempts, then answers 200. */
    private static OkHttpClient client(AtomicInteger attempts, int failures) {
        return new OkHttpClient.Builder()
                .addInterceptor(new DefaultRetryInterceptor())
                .addInterceptor(chain -> {
                    // The shared counter grows on every attempt, failed ones included, so it
                    // counts total sends.
                    if (attempts.incrementAndGet() <= failures) {
                        throw new IOException("reset");
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "ok")).build();
                })
                .build();
    }

    @Test
    public void taggedRequestIsSentAgainAfterIOException() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        Request request = new Request.Builder().url("http://h.test/api")
                .tag(RetrySetting.class, new RetrySetting(2, 0L)).build();

        // With two failures the attempts go 1 fails, 2 fails, 3 succeeds, giving a 200 response.
        Response response = client(attempts, 2).newCall(request).execute();

        assertEquals(200, response.code());
        // Three sends: the two failing ones plus the successful one.
        assertEquals(3, attempts.get());
    }

    @Test
    public void untaggedRequestGoesOutOnce() {
        AtomicInteger attempts = new AtomicInteger();
        try {
            // With no RetrySetting tag, the single failure reaches the caller.
            client(attempts, 1).newCall(new Request.Builder().url("http://h.test/api").build()).execute();
            fail("expected the IOException");
        } catch (IOException expected) {
            // A count of one shows no second attempt was made.
            assertEquals(1, attempts.get());
        }
    }
}
