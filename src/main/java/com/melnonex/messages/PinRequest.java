package com.melnonex.messages;

public class PinRequest extends BaseRequest {
    public PinRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F0D), (data != null) ? data : com.sdk.bytes.ByteData.allocate(5), root);
    }
}
