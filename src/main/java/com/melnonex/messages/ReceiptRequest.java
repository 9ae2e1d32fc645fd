package com.melnonex.messages;

public class ReceiptRequest extends BaseRequest {
    public ReceiptRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F79), (data != null) ? data : com.sdk.bytes.ByteData.allocate(192), root);
    }
}
