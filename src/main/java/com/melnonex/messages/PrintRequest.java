package com.melnonex.messages;

public class PrintRequest extends BaseRequest {
    public PrintRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F77), (data != null) ? data : com.sdk.bytes.ByteData.allocate(192), root);
    }
}
