/*
 * Subscribes twice to one fragment's onActivityResults stream, each subscriber taking a single
 * item. It checks that one onActivityResult call reaches both subscribers.
 */
package com.lorvodex.foundation.framework.v2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvodex.foundation.framework.v2.result.OnActivityResultBean;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCBFragmentV2Test {
    /**
     * Minimal concrete subclass; createLinker returns null because the test never builds a view.
     */
    static class PlainFragment extends LCBFragmentV2<Object> {
        @Override
        public ViewLinker<?, ?, ?, ?> createLinker(ViewGroup parentViewGroup, Object component) {
            return null;
        }
    }

    @Test
    public void everySubscriberGetsTheResultWhenOneEndsAfterTheFirst() {
        PlainFragment fragment = new PlainFragment();
        // take(1) makes this subscriber dispose as soon as it gets its item, while the second
        // subscriber still waits on the same emission.
        TestObserver<OnActivityResultBean> first = fragment.onActivityResults().take(1).test();
        TestObserver<OnActivityResultBean> second = fragment.onActivityResults().take(1).test();

        // The request code and null data are arbitrary; the test only counts deliveries.
        fragment.onActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(1, first.valueCount());
        assertEquals(1, second.valueCount());
    }
}
