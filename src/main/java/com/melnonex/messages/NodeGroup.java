package com.melnonex.messages;

import java.util.Map;

/**
 * Node whose value is the tag, length and value of each child node, concatenated.
 */
public class NodeGroup extends DataNode {
    protected Map<Integer, DataNode> children;
    
    static private com.sdk.bytes.ByteData combine(Map<Integer, DataNode> data) {
        com.sdk.bytes.ByteData result = com.sdk.bytes.ByteData.fromInt(0);
        data.values().forEach(item -> {
            result.append(com.sdk.bytes.ByteData.fromInt(item.getTag()))
                    .append(com.sdk.bytes.TlvLength.encode(com.sdk.bytes.ByteData.copyOf(item.getValue()).length()))
                    .append(item.getValue());
        });
        return result;
    }

    public NodeGroup(NodeConfig config, Map<Integer, DataNode> data) {
        super(config, combine(data));
        this.children = data;
    }
}
