package muxer.nal;

import androidx.media3.common.util.Assertions;
import androidx.media3.muxer.AnnexBToAvccConverter;
import androidx.media3.muxer.AnnexBUtils;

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

        ImmutableList<ByteBuffer> nalUnits = AnnexBUtils.findNalUnits(byteBuffer);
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
}
