package com.sdk.bytes;

/**
 * BER-TLV length field.
 */
public final class TlvLength {
    /**
     * @param length The length of a value
     * @return One byte for a length up to 127, else {@code 0x80} plus the number
     * of length bytes, followed by the length
     */
    public static ByteData encode(int length) {
        if (length < 0x80)
            return ByteData.fromBytes(new byte[]{(byte) length});
        ByteData bytes = ByteData.fromInt(length);
        return ByteData.fromBytes(new byte[]{(byte) (0x80 | bytes.length())}).append(bytes);
    }
}
