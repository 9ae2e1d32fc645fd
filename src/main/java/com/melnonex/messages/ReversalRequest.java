package com.melnonex.messages;

public class ReversalRequest extends BaseRequest {
    public ReversalRequest(com.sdk.bytes.ByteData data)
    {
        super(CodeLookup.forTag(0x9F6A), (data != null) ? data : com.sdk.bytes.ByteData.allocate(4));
    }
}
