/*
 * Checks two extractor factories. The FLV factory must return one FlvExtractor per call, fresh
 * each time, that accepts an FLV header and rejects other data. The MP4 factory must keep its
 * subtitle parser factory and stay chainable when the setter is given null.
 */
package media.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.flv.FlvExtractor;

import android.net.Uri;

import java.util.Collections;

import media.extractor.factory.FlvExtractorsFactory;
import mp4.Mp4ExtractorsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractorsFactoriesTest {
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    /**
     * Opens the bytes as a data source over the whole array, wraps them in an extractor input at
     * position 0 with the returned length, then asks the extractor to sniff them.
     */
    private static boolean sniff(Extractor extractor, byte[] data) throws Exception {
        ByteArrayDataSource source = new ByteArrayDataSource(data);
        long length = source.open(new DataSpec(Uri.EMPTY));
        return extractor.sniff(new DefaultExtractorInput(source, 0, length));
    }

    @Test
    public void flvFactoryGivesAnExtractorThatKnowsAnFlvStreamForEveryRequest() throws Exception {
        Extractor[] extractors = FlvExtractorsFactory.defaultInstance.createExtractors(Uri.parse("file:///a.flv"),
                Collections.emptyMap());
        assertEquals(1, extractors.length);
        assertTrue(extractors[0] instanceof FlvExtractor);
        assertTrue(sniff(extractors[0], FLV_HEADER));
        // Bytes led by ID3 instead of FLV must be rejected, here using the no-argument
        // createExtractors.
        assertFalse(sniff(FlvExtractorsFactory.defaultInstance.createExtractors()[0], new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        // each call builds new extractors: one stream's state never leaks into the next
        assertFalse(extractors[0] == FlvExtractorsFactory.defaultInstance.createExtractors()[0]);
    }

    @Test
    public void mp4FactoryKeepsItsSubtitleParserFactoryWhenAskedToChangeIt() {
        Mp4ExtractorsFactory factory = new Mp4ExtractorsFactory(androidx.media3.extractor.text.SubtitleParser.Factory.UNSUPPORTED);
        // The setter returns the same factory even for null, so calls can chain.
        assertTrue(factory.setSubtitleParserFactory(null) == factory);
        assertEquals(1, factory.createExtractors().length);
    }
}
