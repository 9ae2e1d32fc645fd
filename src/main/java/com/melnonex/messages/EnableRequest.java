package com.melnonex.messages;

/**
 * Subclass of {@link BaseRequest} for tag {@code DF8107}.
 */
public class EnableRequest extends BaseRequest {
    /**
     * Constructor that falls back to a default value if the input data is {@code null}.
     *
     * @param data The {@code EnableRequest} raw data to work on
     */
    public EnableRequest(com.sdk.bytes.ByteData data) {
        super(CodeLookup.forTag(0xDF8107), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0xFF));
    }
}
