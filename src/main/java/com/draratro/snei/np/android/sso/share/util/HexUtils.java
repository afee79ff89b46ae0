package com.draratro.snei.np.android.sso.share.util;

public class HexUtils {
    private static final char[] HEX_DIGITS =
            new char[]{0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
                    0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};

    /**
     * data must be non-null. The whole array is encoded with the built-in 16-entry digit table.
     */
    public static String toHex(byte[] data) {
        return encode(data, 0, data.length, HEX_DIGITS);
    }

    /**
     * Converts an array of bytes to a string of hexadecimal characters.
     * <p>
     * <p/>
     * 16進数にするだけ do {0x00,0xff} => "00ff"
     *
     * @param data    byte array to convert to string
     * @param list    查找表
     * @param offset  start position in data to calculate
     * @param limit   数据末尾位置
     */
    public static String encode(byte[] data, int offset, int limit, char[] list) {
        // These checks run before limit is clipped. An offset past limit is rejected even when
        // limit exceeds the array, and an offset equal to limit gives an empty string.
        if (offset > limit) throw new IllegalArgumentException();
        int len = data.length;
        if (offset < 0 || offset > len) throw new ArrayIndexOutOfBoundsException();
        if (list.length != 16) throw new IllegalArgumentException();
        // A limit past the end is clipped rather than rejected.
        if (limit > len) {
            limit = len;
        }
        StringBuilder buf = new StringBuilder((limit - offset) * 2);
        int b;
        while (offset < limit) {
            // The mask drops sign extension, so each nibble indexes 0..15. For example, 0xAB gives
            // list[10] and then list[11].
            b = data[offset++] & 0xFF;
            buf.append(list[b >>> 4]);
            buf.append(list[b & 0x0F]);
        }
        return buf.toString();
    }
}
