package com.lorvodex.library.videoedit.define;

/**
 * What the Zeus preview detection found, returned by RECapture.getZeusPreviewDetectedInfo from native code,
 * which fills the fields.
 */
public class XavPreviewDetectedInfo {
    public String zeusEffectJson;
    public long zeusAverageRenderTime;
    public long zeusVarianceTime;
    public long zeusJankCount;
}
