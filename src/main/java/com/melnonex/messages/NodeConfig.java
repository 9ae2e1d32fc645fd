package com.melnonex.messages;

/**
 * What EMV gives for a tag: its name, the format and length of its value
 * and where the value comes from.
 */
public class NodeConfig {
    /**
     * Where a value comes from.
     */
    public enum Source { CARD, TERMINAL, KERNEL }

    /**
     * EMV data formats: binary, numeric (BCD digits) and alphanumeric.
     */
    public enum Format { B, N, AN }

    /**
     * Allowed length of a value in bytes; a fixed length has {@code min == max}.
     */
    public record Length(int min, int max) {}

    private final int tag;
    private final String name;
    private final Format format;
    private final Length length;
    private final Source source;

    public NodeConfig(int tag, String name, Format format, Length length, Source source) {
        this.tag = tag;
        this.name = name;
        this.format = format;
        this.length = length;
        this.source = source;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public Format getFormat() {
        return format;
    }

    public Length getLength() {
        return length;
    }

    public Source getSource() {
        return source;
    }
}
