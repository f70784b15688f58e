/*
 * Adapts Media3's MP3 extractor to an ExtractorsFactory through one shared instance. The
 * no-argument createExtractors returns Mp3Extractor.FACTORY's extractors, while the Uri overload
 * and both setters pass this factory to ExtractorsFactoryHelper and return its result.
 */
package mp3;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import extractors.ExtractorsFactoryHelper;

import java.util.Map;

public final class Mp3ExtractorsFactory implements ExtractorsFactory {

  /**
   * The class holds no state, so this one instance can be shared by all callers.
   */
  public static final Mp3ExtractorsFactory instance = new Mp3ExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    return Mp3Extractor.FACTORY.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    return ExtractorsFactoryHelper.createExtractors(this, uri, map);
  }

  @Override
  public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
    return ExtractorsFactoryHelper.experimentalSetTextTrackTranscodingEnabled(this, enabled);
  }

  @Override
  public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
    return ExtractorsFactoryHelper.setSubtitleParserFactory(this, factory);
  }

}
