/*
 * Builds fragmented MP4 extractors bound to a subtitle parser factory fixed at construction. Each
 * no-argument createExtractors call makes a new Media3 factory from it, while the Uri overload and
 * both setters pass this object to ExtractorsFactoryHelper and return its result.
 */
package mp4;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import extractors.ExtractorsFactoryHelper;

import java.util.Map;

public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {
    /**
     * The field is final, so the setter below cannot change it on this object; a different parser
     * factory needs a new instance.
     */
    public final SubtitleParser.Factory subtitleParserFactory;

    public FragmentedMp4ExtractorsFactory(SubtitleParser.Factory factory) {
        this.subtitleParserFactory = factory;
    }

    @Override
    public final Extractor[] createExtractors() {
        SubtitleParser.Factory factory = this.subtitleParserFactory;
        return FragmentedMp4Extractor.newFactory(factory).createExtractors();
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
