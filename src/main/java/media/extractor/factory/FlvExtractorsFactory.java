package media.extractor.factory;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flv.FlvExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import extractors.ExtractorsFactoryHelper;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides an array of extractors for the following formats:
 * Flv (*.flv).
 */
public final class FlvExtractorsFactory implements ExtractorsFactory {

  /**
   * The factory has no fields, so this one instance can serve every caller.
   */
  public static final FlvExtractorsFactory defaultInstance = new FlvExtractorsFactory();

  public FlvExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // The URI-and-headers variant goes through the shared helper, with this factory as receiver.
    return ExtractorsFactoryHelper.createExtractors(this, uri, responseHeaders);
  }

  @Override
  public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
    // Both setters return whatever the helper returns, which need not be this instance.
    return ExtractorsFactoryHelper.experimentalSetTextTrackTranscodingEnabled(this, enabled);
  }

  @Override
  public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
    return ExtractorsFactoryHelper.setSubtitleParserFactory(this, subtitleParserFactory);
  }

  @Override
  public Extractor[] createExtractors() {
    // The returned array comes only from FlvExtractor.FACTORY. Nothing is added or filtered here.
    return FlvExtractor.FACTORY.createExtractors();
  }
}
