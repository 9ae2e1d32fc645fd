package com.melnonex.messages;

public class ReadinessRequest extends BaseRequest {
    public ReadinessRequest(com.sdk.bytes.ByteData data)
    {
        super(CodeLookup.forTag(0x9F37), (data != null) ? data : com.sdk.bytes.ByteData.allocate(4));
    }
}
