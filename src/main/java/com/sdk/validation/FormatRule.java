package com.sdk.validation;

import com.melnonex.messages.NodeConfig;

/**
 * Rule that every byte of a value fits the tag's EMV format.
 */
public class FormatRule implements NodeValidator.Rule {
    private final NodeConfig.Format format;

    protected FormatRule(NodeConfig.Format format) {
        this.format = format;
    }

    public static FormatRule of(NodeConfig.Format format) {
        return new FormatRule(format);
    }

    @Override
    public boolean accepts(com.sdk.bytes.ByteData value) {
        for (byte b : value.toBytes()) {
            int c = b & 0xFF;
            boolean fits = switch (format) {
                case B -> true;
                case N -> c >> 4 <= 9 && (c & 0x0F) <= 9;
                case AN -> c < 0x80 && Character.isLetterOrDigit(c);
            };
            if (!fits)
                return false;
        }
        return true;
    }
}
