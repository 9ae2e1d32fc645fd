package com.sdk.validation;

import com.melnonex.messages.DataNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a node's value against the rules added to it.
 */
public class NodeValidator {
    /**
     * A rule that a node's value must keep.
     */
    public interface Rule {
        boolean accepts(com.sdk.bytes.ByteData value);
    }

    private final List<Rule> rules = new ArrayList<>();

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    /**
     * @param node The node to check
     * @throws IllegalArgumentException If the node's value breaks a rule
     */
    public void validate(DataNode node) {
        for (Rule rule : rules)
            if (!rule.accepts(node.getValue()))
                throw new IllegalArgumentException("Value of tag " + Integer.toHexString(node.getTag())
                        + " breaks " + rule.getClass().getSimpleName());
    }
}
