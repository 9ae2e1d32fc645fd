package com.sdk.bytes;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * A growable byte buffer that holds the value of a data object.
 */
public class ByteData {
    private static final HexFormat HEX = HexFormat.of().withUpperCase();
    private byte[] bytes;

    private ByteData(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @param length The number of bytes
     * @return {@code length} zero bytes
     */
    public static ByteData allocate(int length) {
        return new ByteData(new byte[length]);
    }

    /**
     * @param value The number to convert
     * @return The big-endian bytes of {@code value} without leading zero bytes (none for 0)
     */
    public static ByteData fromInt(int value) {
        int length = (39 - Integer.numberOfLeadingZeros(value)) / 8;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++)
            bytes[i] = (byte) (value >>> 8 * (length - 1 - i));
        return new ByteData(bytes);
    }

    public static ByteData fromHex(String hex) {
        return new ByteData(HEX.parseHex(hex));
    }

    public static ByteData fromBytes(byte[] bytes) {
        return new ByteData(bytes.clone());
    }

    public static ByteData copyOf(ByteData data) {
        return fromBytes(data.bytes);
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHex() {
        return HEX.formatHex(bytes);
    }

    public int length() {
        return bytes.length;
    }

    /**
     * Sets or clears bit {@code bit} (1 the lowest, 8 the highest, as EMV numbers them) of the byte at {@code index}.
     */
    public void setBit(int index, int bit, boolean set) {
        bytes[index] = (byte) (set ? bytes[index] | 1 << (bit - 1) : bytes[index] & ~(1 << (bit - 1)));
    }

    public void setByte(int index, byte value) {
        bytes[index] = value;
    }

    /**
     * Overwrites the bytes from {@code index} on with {@code values}.
     */
    public void setBytes(int index, byte[] values) {
        System.arraycopy(values, 0, bytes, index, values.length);
    }

    /**
     * Appends the bytes of {@code data}.
     *
     * @return This {@code ByteData}
     */
    public ByteData append(ByteData data) {
        return appendBytes(data.bytes);
    }

    /**
     * Appends {@code values}.
     *
     * @return This {@code ByteData}
     */
    public ByteData appendBytes(byte[] values) {
        byte[] joined = Arrays.copyOf(bytes, bytes.length + values.length);
        System.arraycopy(values, 0, joined, bytes.length, values.length);
        bytes = joined;
        return this;
    }

    /**
     * Runs the operation that {@code first + second} selects on {@code args}, whose
     * first element is the {@code ByteData}; the other arguments are padding.
     * 3: gives the byte at index {@code args[1]};
     * 4: gives the bytes from index {@code args[1]} up to (not including) {@code args[2]};
     * 5: appends the byte {@code args[1]} and gives the {@code ByteData}.
     */
    public static Object dispatch(int lead, int first, int pad, int second, int mid, Object[] args, int tail) {
        ByteData data = (ByteData) args[0];
        switch (first + second) {
            case 3:
                return data.bytes[(Integer) args[1]];
            case 4:
                return new ByteData(Arrays.copyOfRange(data.bytes, (Integer) args[1], (Integer) args[2]));
            case 5:
                return data.appendBytes(new byte[]{(Byte) args[1]});
            default:
                throw new IllegalArgumentException("Unknown operation " + (first + second));
        }
    }
}
