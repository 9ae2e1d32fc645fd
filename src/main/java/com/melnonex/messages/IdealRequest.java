package com.melnonex.messages;

/**
 * {@link BaseRequest} for tag {@code DF8106}.
 */
public class IdealRequest extends BaseRequest {
    /**
     * Falls back to a default value if not passed a value.
     *
     * @param data The raw bytes of the message payload
     */
    public IdealRequest(com.sdk.bytes.ByteData data) {
        super(CodeLookup.forTag(0xDF8106), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0xFF));
    }
}
