package com.sdk.types;

/**
 * Status of the User Interface Request Data, with the codes EMV gives it.
 */
public enum UiStatus {
    NOT_READY(0x00),
    IDLE(0x01),
    READY_TO_READ(0x02),
    PROCESSING(0x03),
    CARD_READ_SUCCESSFULLY(0x04),
    PROCESSING_ERROR(0x05),
    NA(0xFF);

    private final byte code;

    UiStatus(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * @return The status with the given code, or {@code null} for an unknown code
     */
    public static UiStatus fromCode(byte code) {
        for (UiStatus status : values())
            if (status.code == code)
                return status;
        return null;
    }
}
