package com.melnonex.messages;

/**
 * {@link BitFlagRequest} for tag {@code DF8118}.
 */
public class ForRequest extends BitFlagRequest {
    /**
     * Constructor that uses either the passed-in {@link com.sdk.bytes.ByteData}
     * or a one-byte default value.
     *
     * @param data The {@code ByteData} containing the ForRequest data
     */
    public ForRequest(com.sdk.bytes.ByteData data) {
        super(CodeLookup.forTag(0xDF8118), data != null ? data : com.sdk.bytes.ByteData.allocate(0x01));
    }
}
