package com.lorvodex.utils.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void substringByWidthKeepsLettersAfterALeadingEmoji() {
        // The emoji counts 2, so width 4 keeps it and the next two letters.
        assertEquals("\uD83D\uDE00ab", TextUtil.substringByWidth("\uD83D\uDE00abc", 4).toString());
    }
}
