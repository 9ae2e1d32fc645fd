package com.melnonex.messages;

public class CardReaderRequest extends BaseRequest {
    public CardReaderRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F75), (data != null) ? data : com.sdk.bytes.ByteData.allocate(192), root);
    }
}
