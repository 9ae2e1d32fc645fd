package com.sdk.validation;

import com.melnonex.messages.NodeConfig;

/**
 * Rule that a value's length is within the tag's EMV length.
 */
public class CardSetting implements NodeValidator.Rule {
    private final NodeConfig.Length length;

    public CardSetting(NodeConfig.Length length) {
        this.length = length;
    }

    @Override
    public boolean accepts(com.sdk.bytes.ByteData value) {
        return value.length() >= length.min() && value.length() <= length.max();
    }
}
