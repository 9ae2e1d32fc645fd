package com.melnonex.messages;

public class StatusRequest extends BaseRequest {
    public StatusRequest(com.sdk.bytes.ByteData data, DataNode root) {
        super(CodeLookup.forTag(0x9F48), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0xFF), root);
    }
}
