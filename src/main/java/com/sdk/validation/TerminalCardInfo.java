package com.sdk.validation;

import com.melnonex.messages.NodeConfig;

/**
 * The {@link FormatRule} that is added for nodes carrying card identification.
 */
public class TerminalCardInfo extends FormatRule {
    public TerminalCardInfo(NodeConfig.Format format) {
        super(format);
    }
}
