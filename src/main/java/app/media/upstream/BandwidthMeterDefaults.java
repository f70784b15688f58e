/*
 * Supplies the same fixed negative long as the bitrate for any meter, without reading it.
 */
package app.media.upstream;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class BandwidthMeterDefaults {
  public static long getUnsetBitrate(BandwidthMeter bandwidthMeter) {
    return -9223372036854775807L;
  }
}
