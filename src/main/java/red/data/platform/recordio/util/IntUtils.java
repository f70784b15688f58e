package red.data.platform.recordio.util;

/**
 * Converts the 4-byte magic number of a record to and from its bytes (big-endian).
 */
public class IntUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Null unless exactly 4 bytes are given.
     */
    public static Integer bytesToInt(byte[] bytes) {
        if (bytes == null || bytes.length != 4) {
            return null;
        }
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
