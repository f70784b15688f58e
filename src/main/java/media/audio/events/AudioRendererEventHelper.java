/*
 * Static counterparts of the audio renderer listener callbacks. Each takes the listener as its
 * first argument and does nothing with it or with any other argument. No state is shared, so the
 * methods may be called in any order and any number of times.
 */
package media.audio.events;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * No-op callbacks for an {@link AudioRendererEventListener}.
 */
public final class AudioRendererEventHelper {

  /**
   * The exception is neither logged nor rethrown.
   */
  public static void onAudioCodecError(final AudioRendererEventListener listener, Exception e) {
    // Empty implementation
  }

  /**
   * The decoder name and both timing values are discarded.
   */
  public static void onAudioDecoderInitialized(final AudioRendererEventListener listener, String decoderName, long initializedTimestampMs,
                                               long initializationDurationMs) {
    // Empty implementation
  }

  public static void onAudioDecoderReleased(final AudioRendererEventListener listener, String decoderName) {
    // Empty implementation
  }

  /**
   * The counters are neither read nor updated.
   */
  public static void onAudioDisabled(final AudioRendererEventListener listener, DecoderCounters counters) {
    // Empty implementation
  }

  public static void onAudioEnabled(final AudioRendererEventListener listener, DecoderCounters counters) {
    // Empty implementation
  }

  /**
   * A null reuse evaluation is accepted, as annotated, and neither argument is read.
   */
  public static void onAudioInputFormatChanged(final AudioRendererEventListener listener, Format format,
                                               @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
    // Empty implementation
  }

  public static void onAudioPositionAdvancing(final AudioRendererEventListener listener, long playoutStartSystemTimeMs) {
    // Empty implementation
  }

  public static void onAudioSinkError(final AudioRendererEventListener listener, Exception e) {
    // Empty implementation
  }

  public static void onAudioTrackInitialized(final AudioRendererEventListener listener, AudioSink.AudioTrackConfig audioTrackConfig) {
    // Empty implementation
  }

  public static void onAudioTrackReleased(final AudioRendererEventListener listener, AudioSink.AudioTrackConfig audioTrackConfig) {
    // Empty implementation
  }

  /**
   * All three underrun figures are dropped, and nothing is counted or reported.
   */
  public static void onAudioUnderrun(final AudioRendererEventListener listener, int bufferSize, long bufferSizeMs,
                                     long elapsedSinceLastFeedMs) {
    // Empty implementation
  }

  /**
   * The flag is not stored, so later calls cannot observe it.
   */
  public static void onSkipSilenceChanged(final AudioRendererEventListener listener, boolean skipSilenceEnabled) {
    // Empty implementation
  }
}
