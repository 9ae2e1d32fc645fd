package com.melnonex.messages;

public class OnlineRequest extends BaseRequest {
    public OnlineRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F47), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0x03), root);
    }
}
