package com.lorvodex.dots.bubble;

import static org.junit.Assert.assertEquals;

import com.lorvodex.dots.message.DotsMessageType;
import com.lorvodex.dots.track.DotsBubbleType;
import com.lorvodex.utils.XYUtilsCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Elements: with no style config, bubbles take the native table by "type[bubble]" key, else the plain default. */
@RunWith(RobolectricTestRunner.class)
public class DotsBubbleStyleRegistryTest {

    @Test
    public void shortAnswerWrapsAndUnknownTypeFillsTheWidth() {
        XYUtilsCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        DotsBubbleStyleRegistry registry = DotsBubbleStyleRegistry.INSTANCE;

        DotsBubbleStyle shortAnswer = registry.getStyle(DotsMessageType.AI_ANSWER.getType(), DotsBubbleType.SHORT);
        assertEquals(0.8f, shortAnswer.getMaxWidthPercent(), 0f);
        assertEquals(DotsBubbleWidthMode.WRAP, shortAnswer.getWidthMode());
        // an error whose bubble type is unknown is drawn like a short answer
        assertEquals(shortAnswer, registry.getStyle(DotsMessageType.AI_ERROR.getType(), null));

        DotsBubbleStyle unknown = registry.getStyle("no_such_type", null);
        assertEquals(1f, unknown.getMaxWidthPercent(), 0f);
        assertEquals(0f, unknown.getCornerRadiusDp(), 0f);
    }
}
