package com.lorvodex.library.videoedit.define;

/**
 * Types that XavEditTimeline's theme calls hand to and get back from native code.
 */
public class XavThemeDef {
    public static class XavThemeConfigs {
    }

    public static class XavThemeClipsAction {
    }

    public static class XavThemeTimeRanges {
    }
}
