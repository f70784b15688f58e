package com.lorvodex.library.videoedit.define;

/**
 * Filter types that XavEditClip hands to and gets back from native code.
 */
public class XavFilterDef {
    public static class FxBlendParams {
        /** Native code stores the blend mode as this enum's ordinal. */
        public enum EXavBlendMode {
            EXavBlendModeNone
        }
    }
}
