package com.sdk.types;

/**
 * Cryptogram types as the top two bits of the Cryptogram Information Data (9F27) give them.
 */
public enum CryptogramType {
    AAC(0x00),
    TC(0x40),
    ARQC(0x80);

    private final byte code;

    CryptogramType(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }
}
