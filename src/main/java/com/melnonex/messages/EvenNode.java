package com.melnonex.messages;

public class EvenNode extends DataNode {
    public EvenNode(com.sdk.bytes.ByteData data) {
        super(CodeLookup.forTag(0xFF000001), data);
    }
}
