/*
 * An ExtractorsFactory that yields WAV extractors. The no-argument createExtractors asks
 * WavExtractor.FACTORY directly, while the URI-aware, subtitle and transcoding methods pass this
 * instance to ExtractorsFactoryHelper.
 */
package media.extractor.factory2;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.wav.WavExtractor;

import extractors.ExtractorsFactoryHelper;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {
    /**
     * A shared instance, usable by every caller because the class has no instance fields.
     */
    public static final WavExtractorsFactory DEFAULT = new WavExtractorsFactory();

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return WavExtractor.FACTORY.createExtractors();
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The uri and map are passed through unchanged, together with this factory.
        return ExtractorsFactoryHelper.createExtractors(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsFactoryHelper.experimentalSetTextTrackTranscodingEnabled(this, enabled);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return ExtractorsFactoryHelper.setSubtitleParserFactory(this, factory);
    }
}
