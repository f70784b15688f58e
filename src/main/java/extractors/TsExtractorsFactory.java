/*
 * Builds Ts extractors configured with a subtitle parser factory held in a final field. The
 * no-argument createExtractors makes a fresh library factory from that field each time. The
 * URI-aware overload and both configuration methods pass this object to ExtractorsFactoryHelper
 * and return its result.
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
 * Unlike its sibling factories, this one holds state. A subtitle parser factory is fixed at
 * construction and passed to TsExtractor.newFactory on every createExtractors() call.
 */
public final class TsExtractorsFactory implements ExtractorsFactory {
    /**
     * Final and set only by the constructor, which does not null-check it.
     */
    public final SubtitleParser.Factory subtitleParserFactory;

    public TsExtractorsFactory(SubtitleParser.Factory factory) {
        this.subtitleParserFactory = factory;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        SubtitleParser.Factory factory;
        factory = this.subtitleParserFactory;
        // A new library factory is built from the stored parser factory on each call and then
        // asked for extractors, so nothing is cached between calls.
        return TsExtractor.newFactory(factory).createExtractors();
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
        // The stored field is final, so this call cannot change it; any new parser factory acts
        // only through the object the helper returns.
        return ExtractorsFactoryHelper.setSubtitleParserFactory(this, factory);
    }
}
