package com.lorvodex.widgets.progressbtn;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MorphingAnimationTest {

    /** Cancelling before the animation ever started, e.g. on early teardown, does nothing. */
    @Test
    public void cancelBeforeStartDoesNothing() {
        MorphingAnimation animation = new MorphingAnimation(null, null);

        animation.cancelAnimation();

        assertNull(animation.animatorSet);
    }
}
