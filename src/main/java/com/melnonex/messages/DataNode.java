package com.melnonex.messages;

/**
 * A data object: the tag of its {@link NodeConfig} and a value.
 */
public class DataNode {
    private final NodeConfig config;
    private final DataNode root;
    protected com.sdk.bytes.ByteData value;

    /**
     * @param config The {@link NodeConfig} of the node's tag
     * @param value The node's value
     */
    public DataNode(NodeConfig config, com.sdk.bytes.ByteData value) {
        this(config, value, null);
    }

    /**
     * @param config The {@link NodeConfig} of the node's tag
     * @param value The node's value
     * @param root The root object of the tree the node belongs to
     */
    public DataNode(NodeConfig config, com.sdk.bytes.ByteData value, DataNode root) {
        this.config = config;
        this.value = value;
        this.root = root;
    }

    public int getTag() {
        return config.getTag();
    }

    public com.sdk.bytes.ByteData getValue() {
        return value;
    }

    /**
     * @return The EMV name of the node's tag, or {@code null} for a tag EMV doesn't name
     */
    public String getName() {
        return config.getName();
    }
}
