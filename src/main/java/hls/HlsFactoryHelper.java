/*
 * Pass-through helpers for HLS extraction setup: each returns its first argument unchanged and
 * ignores the others, so callers may use or discard the result.
 */
package hls;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.hls.HlsExtractorFactory;
import androidx.media3.extractor.text.SubtitleParser;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public final class HlsFactoryHelper
{
    @CanIgnoreReturnValue
    public static HlsExtractorFactory withSubtitleParserFactory(
        HlsExtractorFactory factory,
        SubtitleParser.Factory subtitleParserFactory
    ) {
        return factory;
    }


    @CanIgnoreReturnValue
    public static HlsExtractorFactory withExtraFlag(
        HlsExtractorFactory factory,
        boolean idk
    ) {
        return factory;
    }


    /**
     * Returns the given format as is; the factory is not consulted.
     */
    public static Format withFormat(HlsExtractorFactory factory, Format format) {
        return format;
    }


}
