package com.melnonex.messages;

public class ListRequest extends BaseRequest {
    public ListRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F78), (data != null) ? data : com.sdk.bytes.ByteData.allocate(192), root);
    }
}
