package com.melnonex.messages;

public class TerminalStatusRequest extends BaseRequest {
    public TerminalStatusRequest(com.sdk.bytes.ByteData data, DataNode root)
    {
        super(CodeLookup.forTag(0x9F76), (data != null) ? data : com.sdk.bytes.ByteData.allocate(192), root);
    }
}
