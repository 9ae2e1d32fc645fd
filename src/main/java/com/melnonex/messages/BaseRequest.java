package com.melnonex.messages;

/**
 * Superclass for request nodes.  Unless the tag is filtered out and the node's
 * source is not {@link NodeConfig.Source#CARD}, the node is checked by a
 * {@link com.sdk.validation.NodeValidator} on construction.
 */
public class BaseRequest extends DataNode {
    /**
     * Base constructor which sets the payload and validates the node.
     *
     * @param config The {@link NodeConfig} associated with the {@code BaseRequest}
     * @param payload The data to use as the payload under the {@code BaseRequest}'s tag
     */
    public BaseRequest(NodeConfig config, com.sdk.bytes.ByteData payload) {
        super(config, payload);
        if (com.sdk.tags.TagFilter.matches(com.sdk.bytes.ByteData.fromInt(config.getTag()).toBytes())
                && config.getSource() != NodeConfig.Source.CARD)
            return;

        com.sdk.validation.NodeValidator validator = new com.sdk.validation.NodeValidator();
        validator.addRule(com.sdk.validation.FormatRule.of(config.getFormat()));
        validator.validate(this);
    }

    /**
     * Version of the base constructor with a root {@link DataNode} for
     * nested nodes; also checks the length setting of the config.
     *
     * @param config The {@link NodeConfig} associated with the {@code BaseRequest}
     * @param payload The data to use as the payload under the {@code BaseRequest}'s tag
     * @param root The root object of the {@code BaseRequest} tree
     */
    public BaseRequest(NodeConfig config, com.sdk.bytes.ByteData payload, DataNode root)
    {
        super(config, payload, root);
        if (com.sdk.tags.TagFilter.matches(com.sdk.bytes.ByteData.fromInt(config.getTag()).toBytes())
                && config.getSource() != NodeConfig.Source.CARD)
            return;

        com.sdk.validation.NodeValidator validator = new com.sdk.validation.NodeValidator();
        validator.addRule(com.sdk.validation.FormatRule.of(config.getFormat()));
        validator.addRule(new com.sdk.validation.CardSetting(config.getLength()));
        validator.validate(this);
    }

    /**
     * Version of the root object-based constructor which accepts
     * a provided {@link com.sdk.validation.NodeValidator} object.
     *
     * @param config The {@link NodeConfig} associated with the {@code BaseRequest}
     * @param payload The data to use as the payload under the {@code BaseRequest}'s tag
     * @param root The root object of the {@code BaseRequest} tree
     * @param validator The validator to use instead of a new one
     */
    public BaseRequest(NodeConfig config, com.sdk.bytes.ByteData payload, DataNode root, com.sdk.validation.NodeValidator validator)
    {
        super(config, payload, root);
        if (com.sdk.tags.TagFilter.matches(com.sdk.bytes.ByteData.fromInt(config.getTag()).toBytes())
                && config.getSource() != NodeConfig.Source.CARD)
            return;

        validator.addRule(com.sdk.validation.FormatRule.of(config.getFormat()));
        validator.addRule(new com.sdk.validation.CardSetting(config.getLength()));
        validator.validate(this);
    }

    /**
     * Version of the root object-based constructor which accepts
     * a provided {@link com.sdk.validation.NodeValidator} object and
     * optionally adds a {@link com.sdk.validation.TerminalCardInfo} rule.
     *
     * @param config The {@link NodeConfig} associated with the {@code BaseRequest}
     * @param payload The data to use as the payload under the {@code BaseRequest}'s tag
     * @param root The root object of the {@code BaseRequest} tree
     * @param validator The validator to use instead of a new one
     * @param includeCardId Whether or not to add the {@code TerminalCardInfo} rule
     */
    public BaseRequest(NodeConfig config, com.sdk.bytes.ByteData payload, DataNode root, com.sdk.validation.NodeValidator validator, boolean includeCardId)
    {
        super(config, payload, root);
        if (com.sdk.tags.TagFilter.matches(com.sdk.bytes.ByteData.fromInt(config.getTag()).toBytes())
                && config.getSource() != NodeConfig.Source.CARD)
            return;

        if (includeCardId)
            validator.addRule(new com.sdk.validation.TerminalCardInfo(config.getFormat()));
        validator.addRule(new com.sdk.validation.CardSetting(config.getLength()));
        validator.validate(this);
    }
}
