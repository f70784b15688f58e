package com.lorvodex.utils.core;

import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonNickNameTextFilterTest {

    @Test
    public void replacingTheSelectedTextAtTheLimitKeepsTheInput() {
        CommonNickNameTextFilter filter = new CommonNickNameTextFilter();
        filter.maxLength = 4;
        // All of "abcd" is selected and replaced by "wxyz", which fits once the selection goes.
        assertNull(filter.filter("wxyz", 0, 4, new SpannableString("abcd"), 0, 4));
    }
}
