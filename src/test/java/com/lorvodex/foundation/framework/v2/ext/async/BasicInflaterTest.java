/*
 * Calls BasicInflater.instantiateView twice for the same widget name, under a filter that allows
 * every class, and checks that both calls give a TextView.
 */
package com.lorvodex.foundation.framework.v2.ext.async;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicInflaterTest {
    @Test
    public void anAllowedClassCanBeInflatedAgainFromTheCachedConstructor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BasicInflater inflater = new BasicInflater(context);
        // The filter admits every class, so the allowed path is the one exercised.
        inflater.setFilter(clazz -> true);
        View first = inflater.instantiateView(context, "TextView", "android.widget.", null);
        // The second call for the same name is the one expected to reuse the constructor cached by
        // the first.
        View second = inflater.instantiateView(context, "TextView", "android.widget.", null);
        assertTrue(first instanceof TextView);
        assertTrue(second instanceof TextView);
    }
}
