/*
 * Playback settings with defaults; speed starts at 0 and compositionName empty, and every field is
 * kept by @Keep for access by name.
 */
package com.dalvario.custom;

import androidx.annotation.Keep;

@Keep
public class PredyViewPlayOptions {
    @Keep
    public boolean multipleCompositions = false;
    @Keep
    public boolean pauseOnFirstFrame = false;
    @Keep
    public boolean willReverseTime = false;
    @Keep
    public int baseRenderOrder = 0;
    @Keep
    public double currentTime = 0;
    @Keep
    public double speed = 0;
    @Keep
    public String compositionName = "";
}
