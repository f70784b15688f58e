package media.audio.events;

import androidx.media3.exoplayer.audio.AudioSink;

/**
 * No-op callbacks for an {@link AudioSink.Listener}.
 */
public final class AudioSinkListenerHelper {

  /**
   * Every callback here drops its arguments. A listener relying on these defaults sees no change
   * when the sink flushes, fails, drains or starts.
   */
  public static void onAudioSinkFlushed(final AudioSink.Listener listener) {
    // Empty implementation
  }

  /**
   * The exception is discarded, not rethrown.
   */
  public static void onAudioSinkFailed(final AudioSink.Listener listener, Exception e) {
    // Empty implementation
  }

  public static void onAudioTrackChanged(final AudioSink.Listener listener, AudioSink.AudioTrackConfig config) {
    // Empty implementation
  }

  public static void onAudioTrackCreated(final AudioSink.Listener listener, AudioSink.AudioTrackConfig config) {
    // Empty implementation
  }

  public static void onAudioSinkDrained(final AudioSink.Listener listener) {
    // Empty implementation
  }

  public static void onSilenceSkipped(final AudioSink.Listener listener) {
    // Empty implementation
  }

  public static void onAudioSinkOffload(final AudioSink.Listener listener, long timeUs) {
    // Empty implementation
  }

  public static void onAudioSinkStarted(final AudioSink.Listener listener) {
    // Empty implementation
  }

}
