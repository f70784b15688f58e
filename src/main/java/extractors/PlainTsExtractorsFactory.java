/*
 * Adapts TsExtractor.FACTORY to the ExtractorsFactory interface. The no-argument createExtractors
 * calls the library factory directly. The URI-aware overload and both configuration methods pass
 * this object to ExtractorsFactoryHelper and return its result.
 */
package extractors;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.TsExtractor;

import extractors.ExtractorsFactoryHelper;

import java.util.Map;

/**
 * It is stateless, so one shared INSTANCE is used. It calls TsExtractor.FACTORY, which takes no
 * subtitle parser factory, unlike TsExtractorsFactory.
 */
public final class PlainTsExtractorsFactory implements ExtractorsFactory {
    public static final PlainTsExtractorsFactory INSTANCE = new PlainTsExtractorsFactory();

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Asks the library factory on every call instead of caching an array, so this class never
        // hands out the same extractor array twice.
        return TsExtractor.FACTORY.createExtractors();
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryHelper.createExtractors(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsFactoryHelper.experimentalSetTextTrackTranscodingEnabled(this, enabled);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        // createExtractors() here keeps using TsExtractor.FACTORY, so a parser factory passed in
        // can act only through the object the helper returns.
        return ExtractorsFactoryHelper.setSubtitleParserFactory(this, factory);
    }
}
