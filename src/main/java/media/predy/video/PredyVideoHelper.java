package media.predy.video;

import android.view.Surface;

import com.dalvario.video.IPredyVideo;

/**
 * No-op default for binding a {@link Surface} to an {@link IPredyVideo}.
 */
public final class PredyVideoHelper {

  /**
   * Ignores the video, surface and force flag, so binding has no effect here.
   */
  public static void bindSurface(final IPredyVideo video, Surface surface, boolean force) {
    // Empty implementation
  }

}
