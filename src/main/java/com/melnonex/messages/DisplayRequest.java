package com.melnonex.messages;

public class DisplayRequest extends BaseRequest {
    public DisplayRequest(com.sdk.bytes.ByteData data) {
        super(CodeLookup.forTag(0xdf8128), data != null ? data : com.sdk.bytes.ByteData.allocate(1));
    }
}
