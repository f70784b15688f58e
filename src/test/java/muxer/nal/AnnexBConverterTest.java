/*
 * Checks AnnexBConverter.convertAnnexBToAvcc, which swaps each start code for a four-byte
 * big-endian length of the unit that follows it.
 */
package muxer.nal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnexBConverterTest {

    @Test
    public void eachNalUnitGetsABigEndianLengthInPlaceOfItsStartCode() {
        // a 4-byte start code before an SPS-like unit, a 3-byte one before the next
        ByteBuffer annexB = ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x67, 1, 2, 0, 0, 1, 0x68, 3});
        ByteBuffer avcc = AnnexBConverter.convertAnnexBToAvcc(annexB);
        byte[] out = new byte[avcc.remaining()];
        avcc.get(out);
        // The unit 0x67 1 2 is three bytes long, giving the prefix 0 0 0 3, and 0x68 3 gives 0 0 0
        // 2. The three-byte start code grows into a four-byte length, so 12 input bytes become 13.
        assertArrayEquals(new byte[] {0, 0, 0, 3, 0x67, 1, 2, 0, 0, 0, 2, 0x68, 3}, out);
    }

    @Test
    public void anEmptyBufferComesBackAsItIs() {
        ByteBuffer empty = ByteBuffer.allocate(0);
        // An empty buffer is returned as the same object, not a copy.
        assertSame(empty, AnnexBConverter.convertAnnexBToAvcc(empty));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBufferThatWasNotRewoundIsRefused() {
        ByteBuffer annexB = ByteBuffer.wrap(new byte[] {0, 0, 1, 0x65, 1});
        // At position 1 the buffer is not at its start, and the converter refuses it with
        // IllegalArgumentException.
        annexB.position(1);
        AnnexBConverter.convertAnnexBToAvcc(annexB);
    }
}
