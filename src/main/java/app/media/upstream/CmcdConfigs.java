package app.media.upstream;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;

import java.util.UUID;

public final class CmcdConfigs {
  // Touches the default factory so that it is initialized with this class.
  static {
    CmcdConfiguration.Factory factory = CmcdConfiguration.Factory.DEFAULT;
  }

  /**
   * A new random UUID is drawn on each call. A null mediaId becomes an empty string.
   */
  public static CmcdConfiguration createConfiguration(MediaItem mediaItem) {
    return new CmcdConfiguration(
        UUID.randomUUID().toString(),
        mediaItem.mediaId != null ? mediaItem.mediaId : "",
        new CmcdConfiguration.RequestConfig() {});
  }
}
