package com.melnonex.messages;

/**
 * Subclass of {@link BaseRequest} for tag {@code 8C}.
 */
public class EnvironmentsRequest extends BaseRequest {
    /**
     * Constructor that uses either the passed-in {@link com.sdk.bytes.ByteData}
     * or a default value, with the given {@link DataNode} as its root.
     *
     * @param data The {@code ByteData} containing the request data
     * @param root The root {@code DataNode} for the request
     */
    public EnvironmentsRequest(com.sdk.bytes.ByteData data, DataNode root) {
        super(CodeLookup.forTag(0x8C), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0xFA), root);
    }
}
