package com.sdk.options;

import java.util.Arrays;

/**
 * The parts of a CVM List (8E): Amount X, Amount Y and the CV Rules
 * (two bytes each: CVM code, condition code).
 */
public class ParsedOptions {
    private final byte[] bytes;

    public ParsedOptions(com.sdk.bytes.ByteData data) {
        this.bytes = data.toBytes();
    }

    /**
     * @return Amount X (bytes 1-4)
     */
    public com.sdk.bytes.ByteData getPrimary() {
        return com.sdk.bytes.ByteData.fromBytes(Arrays.copyOfRange(bytes, 0, 4));
    }

    /**
     * @return Amount Y (bytes 5-8)
     */
    public com.sdk.bytes.ByteData getFallback() {
        return com.sdk.bytes.ByteData.fromBytes(Arrays.copyOfRange(bytes, 4, 8));
    }

    /**
     * @return The CV Rules (from byte 9 on)
     */
    public com.sdk.bytes.ByteData getDefault() {
        return com.sdk.bytes.ByteData.fromBytes(Arrays.copyOfRange(bytes, 8, bytes.length));
    }

    /**
     * @return Whether the first CV Rule names a CVM rather than "Fail CVM processing" (bits 6-1 of its CVM code)
     */
    public boolean isEnabled() {
        return (bytes[8] & 0x3F) != 0;
    }

    /**
     * @return Whether the succeeding CV Rule applies when the first one's CVM is unsuccessful (bit 7 of its CVM code)
     */
    public boolean isActive() {
        return (bytes[8] & 0x40) != 0;
    }
}
