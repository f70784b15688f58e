package extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

/**
 * What the single-format factories do for the ExtractorsFactory calls they don't specialise: the Uri
 * and response headers don't change the extractors, and the setters leave the factory as it is.
 */
public final class ExtractorsFactoryHelper {
    private ExtractorsFactoryHelper() {}

    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map responseHeaders) {
        return factory.createExtractors();
    }

    public static ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(ExtractorsFactory factory, boolean enabled) {
        return factory;
    }

    public static ExtractorsFactory setSubtitleParserFactory(ExtractorsFactory factory, SubtitleParser.Factory subtitleParserFactory) {
        return factory;
    }
}
