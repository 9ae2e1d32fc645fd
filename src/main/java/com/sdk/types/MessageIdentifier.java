package com.sdk.types;

/**
 * Message Identifiers of the User Interface Request Data, with the standard messages EMV gives them.
 */
public enum MessageIdentifier {
    APPROVED(0x03, "Approved"),
    DECLINED(0x07, "Declined"),
    CARD_READ_OK(0x17, "Card Read OK"),
    APPROVED_SIGN(0x1A, "Approved - Sign"),
    AUTHORISING(0x1B, "Authorising - Please Wait"),
    OTHER_CARD(0x1C, "Error - Other Card"),
    INSERT_CARD(0x1D, "Insert Card"),
    CLEAR_DISPLAY(0x1E, "Clear Display"),
    SEE_PHONE(0x20, "See Phone"),
    TRY_AGAIN(0x21, "Try Again"),
    NA(0xFF, "N/A");

    private final byte code;
    private final String label;

    MessageIdentifier(int code, String label) {
        this.code = (byte) code;
        this.label = label;
    }

    public byte getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return The identifier with the given code, or {@code null} for an unknown code
     */
    public static MessageIdentifier fromCode(byte code) {
        for (MessageIdentifier identifier : values())
            if (identifier.code == code)
                return identifier;
        return null;
    }
}
