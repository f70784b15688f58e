package muxer.nal;

import androidx.media3.common.util.Assertions;
import androidx.media3.muxer.AnnexBToAvccConverter;

import com.google.common.collect.ImmutableList;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AnnexBConverter {
    private static final AnnexBToAvccConverter annexBToAvccConverter;

    static {
        annexBToAvccConverter = AnnexBToAvccConverter.DEFAULT;
    }

    public static ByteBuffer convertAnnexBToAvcc(ByteBuffer byteBuffer) {
        // Empty input is returned as the same buffer and skips the position check.
        if (!byteBuffer.hasRemaining()) {
            return byteBuffer;
        }
        // Throws IllegalArgumentException unless the caller rewound the buffer.
        Assertions.checkArgument(byteBuffer.position() == 0, "The input buffer should have position set to 0.");

        ImmutableList<ByteBuffer> nalUnits = findNalUnits(byteBuffer);
        int size = 0;
        for (int i = 0; i < nalUnits.size(); i++) {
            ByteBuffer nalUnit = nalUnits.get(i);
            // Each NAL unit is prefixed with a 4-byte length field
            size += 4 + nalUnit.remaining();
        }

        // Sized before copying, because put below consumes each unit. Units of 10 and 20 bytes
        // give 4+10+4+20 = 38.
        ByteBuffer avccBuffer = ByteBuffer.allocate(size);
        for (int j = 0; j < nalUnits.size(); j++) {
            ByteBuffer nalUnit = nalUnits.get(j);
            // The length prefix is big-endian, the default ByteBuffer order.
            avccBuffer.putInt(nalUnit.remaining());
            avccBuffer.put(nalUnit);
        }

        ((Buffer) avccBuffer).rewind();
        // Rewound so the caller reads from offset 0. Without it nothing would remain.
        return avccBuffer;
    }

    // Media3 keeps its AnnexBUtils package-private: the NAL units are found here instead.
    // Each unit runs from behind a 00 00 01 start code (the leading zero of a 4-byte code is not
    // part of the unit before it) to the next start code or the end of the buffer.
    private static ImmutableList<ByteBuffer> findNalUnits(ByteBuffer input) {
        ImmutableList.Builder<ByteBuffer> nalUnits = ImmutableList.builder();
        int limit = input.limit();
        int start = -1;
        int i = input.position();
        while (i + 2 < limit) {
            if (input.get(i) == 0 && input.get(i + 1) == 0 && input.get(i + 2) == 1) {
                if (start >= 0) {
                    int end = i > start && input.get(i - 1) == 0 ? i - 1 : i;
                    nalUnits.add(slice(input, start, end));
                }
                i += 3;
                start = i;
            } else {
                i++;
            }
        }
        if (start >= 0 && start < limit) {
            nalUnits.add(slice(input, start, limit));
        }
        return nalUnits.build();
    }

    private static ByteBuffer slice(ByteBuffer input, int start, int end) {
        ByteBuffer duplicate = input.duplicate();
        ((Buffer) duplicate).limit(end);
        ((Buffer) duplicate).position(start);
        return duplicate.slice();
    }
}
