/*
 * Adapts Media3's MP4 extractor to an ExtractorsFactory through one shared instance. The
 * no-argument createExtractors returns Mp4Extractor.FACTORY's extractors, while the Uri overload
 * and both setters pass this factory to ExtractorsFactoryHelper and return its result.
 */
package mp4;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import extractors.ExtractorsFactoryHelper;

import java.util.Map;

public final class Mp4Extractors implements ExtractorsFactory {

  /**
   * The class holds no state, so this one instance can be shared by all callers.
   */
  public static final Mp4Extractors instance = new Mp4Extractors();

  @Override
  public final Extractor[] createExtractors() {
    return Mp4Extractor.FACTORY.createExtractors();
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
