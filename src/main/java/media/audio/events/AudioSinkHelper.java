/*
 * Static default operations for an audio sink, each taking the sink first. The reset method and
 * the setters ignore their arguments and keep no state. The offload query reports no support.
 */
package media.audio.events;

import android.media.AudioDeviceInfo;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.media3.common.Format;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioOffloadSupport;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * No-op defaults for an {@link AudioSink}.
 */
public final class AudioSinkHelper {

  public static AudioOffloadSupport getOffloadSupport(final AudioSink sink, Format format) {
    // Returns the shared unsupported constant for any format, including one the sink could play.
    return AudioOffloadSupport.DEFAULT_UNSUPPORTED;
  }

  public static void reset(final AudioSink sink) {
    // Empty implementation
  }

  public static void setClock(final AudioSink sink, Clock clock) {
    // Empty implementation
  }

  @RequiresApi
  public static void setOffloadDelayPadding(final AudioSink sink, int delay, int padding) {
    // Empty implementation
  }

  @RequiresApi
  public static void setAudioSessionId(final AudioSink sink, int audioSessionId) {
    // Empty implementation
  }

  /**
   * The offset is not stored or applied anywhere.
   */
  public static void setOutputStreamOffsetUs(final AudioSink sink, long outputStreamOffsetInMicroseconds) {
    // Empty implementation
  }

  /**
   * A null player id is accepted and ignored.
   */
  public static void setPlayerId(final AudioSink sink, @Nullable PlayerId playerId) {
    // Empty implementation
  }

  /**
   * A null device is accepted, and nothing is routed.
   */
  @RequiresApi
  public static void setPreferredDevice(final AudioSink sink, @Nullable AudioDeviceInfo audioDeviceInfo) {
    // Empty implementation
  }
}
