/*
 * Runs CapaBusinessConfigBodyExtractor on Retrofit success responses that wrap a
 * JarvisBaseResponse and checks three outcomes. The data object is returned as it is, a negative
 * result code raises ServerError carrying that code, and a success without data raises
 * NullBodyException.
 */
package com.lorvodex.net.gen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorvodex.net.gen.model.JarvisBaseResponse;
import com.lorvodex.net.gen.model.JarvisCapaCapaBusinessConfig;
import com.lorvodex.skynet.error.NullBodyException;
import com.lorvodex.skynet.utils.ServerError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ResponseFunctionsTest {
    /**
     * Each test gets a new extractor wired to a fresh CapaService.
     */
    private CapaBusinessConfigBodyExtractor extractor() {
        CapaBusinessConfigBodyExtractor extractor = new CapaBusinessConfigBodyExtractor();
        extractor.setService(new CapaService());
        return extractor;
    }

    @Test
    public void successfulEnvelopeGivesItsData() {
        JarvisCapaCapaBusinessConfig config = new JarvisCapaCapaBusinessConfig();
        // assertSame shows the data object itself is returned, not a copy.
        assertSame(config, extractor().invoke(Response.success(new JarvisBaseResponse<>(0, true, null, config))));
    }

    @Test
    public void negativeResultBecomesServerError() {
        try {
            extractor().invoke(Response.success(new JarvisBaseResponse<JarvisCapaCapaBusinessConfig>(-100, false, "denied", null)));
        } catch (ServerError e) {
            assertEquals(-100, e.getErrorCode());
            return;
        }
        // Reached only when no ServerError was thrown.
        throw new AssertionError("no ServerError");
    }

    @Test(expected = NullBodyException.class)
    public void successWithoutDataIsAnError() {
        extractor().invoke(Response.success(new JarvisBaseResponse<JarvisCapaCapaBusinessConfig>(0, true, null, null)));
    }
}
