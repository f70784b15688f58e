/*
 * Reports every VideoQualityQuirk as inactive, null included, without reading the quirk.
 */
package app.camera;

import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

public final class CameraQuirks {
  public static boolean isQuirkActive(VideoQualityQuirk quirk) {
    return false;
  }
}
