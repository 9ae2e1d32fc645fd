package com.melnonex.messages;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class for creating an additional level of nesting in TLV data.
 */
public class ParentNode extends DataNode {
    /**
     * Map of nested children nodes by tag (which can themselves be parent nodes)
     */
    private final HashMap<Integer, DataNode> children = new HashMap<>();

    /**
     * Constructor for creating a new parent node instance without any
     * children to begin with.  The passed-in data is not used.
     *
     * @param data Unused
     */
    public ParentNode(com.sdk.bytes.ByteData data) {
        super(
                CodeLookup.forTag(0xFF8105),
                com.sdk.bytes.ByteData.fromInt(0)
        );
    }

    /**
     * Function that inserts a {@link DataNode} object into
     * the {@code ParentNode}'s children map.
     *
     * @param child The child {@code DataNode} to be added to the parent node's map
     */
    public void addChild(DataNode child) {
        this.children.put(child.getTag(), child);
    }

    /**
     * Encodes each child as its tag, length and value, concatenated.
     *
     * @return The {@code ByteData} consisting of the parent node's children data
     */
    @Override
    public com.sdk.bytes.ByteData getValue()
    {
        com.sdk.bytes.ByteData bufferData = com.sdk.bytes.ByteData.allocate(0);
        Iterator<Integer> iterator = children.keySet().iterator();
        while (iterator.hasNext()) {
            Integer tag = iterator.next();
            bufferData.append(com.sdk.bytes.ByteData.fromInt(tag.intValue()));
            bufferData.append(com.sdk.bytes.TlvLength.encode(this.children.get(tag).getValue().length()));
            bufferData.append(this.children.get(tag).getValue());
        }
        return bufferData;
    }

    /**
     * Human-readable representation of a {@code ParentNode} object
     * that is suitable to be used for logging, troubleshooting, and
     * debugging purposes.
     *
     * @return The string representation of the {@code ParentNode}
     */
    @Override
    public String toString()
    {
        StringBuilder data = new StringBuilder();
        data.append("\n ========================= Data Record START ========================= \n");
        data.append("Data Record:\n");
        data.append("    ");
        children.forEach((k, v) -> {
            data.append((v.getName() != null) ? v.getName() : com.sdk.bytes.ByteData.fromInt(v.getTag()).toHex());
            data.append("  =  ").append(v.getValue().toHex());
            data.append("\n    ");
        });
        data.append("\n ========================= Data Record END ========================= \n");
        return data.toString();
    }

    public static final int[] emptyIntArray = {};
}
