package com.melnonex.messages;

import java.util.HashMap;
import java.util.Map;

import static com.melnonex.messages.NodeConfig.Format.AN;
import static com.melnonex.messages.NodeConfig.Format.B;
import static com.melnonex.messages.NodeConfig.Format.N;
import static com.melnonex.messages.NodeConfig.Source.CARD;
import static com.melnonex.messages.NodeConfig.Source.KERNEL;
import static com.melnonex.messages.NodeConfig.Source.TERMINAL;

/**
 * The {@link NodeConfig} of each tag, with its format, length and source as EMV gives them.
 */
public final class CodeLookup {
    /** Maximum length of a "var." value whose length EMV gives by a formula only. */
    private static final int VAR = Integer.MAX_VALUE;
    private static final Map<Integer, NodeConfig> CONFIGS = new HashMap<>();

    static {
        add(0x8C, "Card Risk Management Data Object List 1 (CDOL1)", B, 0, 252, CARD);
        add(0x8E, "Cardholder Verification Method (CVM) List", B, 10, 252, CARD);
        add(0x8F, "Certification Authority Public Key Index", B, 1, 1, CARD);
        add(0x9C, "Transaction Type", N, 1, 1, TERMINAL);
        add(0x9F0D, "Issuer Action Code - Default", B, 5, 5, CARD);
        add(0x9F1E, "Interface Device (IFD) Serial Number", AN, 8, 8, TERMINAL);
        add(0x9F27, "Cryptogram Information Data", B, 1, 1, CARD);
        add(0x9F37, "Unpredictable Number", B, 4, 4, TERMINAL);
        add(0x9F47, "ICC Public Key Exponent", B, 1, 3, CARD);
        add(0x9F48, "ICC Public Key Remainder", B, 0, VAR, CARD);
        add(0x9F6A, "Unpredictable Number (Numeric)", N, 4, 4, KERNEL);
        add(0x9F75, "Unprotected Data Envelope 1", B, 0, 192, CARD);
        add(0x9F76, "Unprotected Data Envelope 2", B, 0, 192, CARD);
        add(0x9F77, "Unprotected Data Envelope 3", B, 0, 192, CARD);
        add(0x9F78, "Unprotected Data Envelope 4", B, 0, 192, CARD);
        add(0x9F79, "Unprotected Data Envelope 5", B, 0, 192, CARD);
        add(0xDF8106, "Data Needed", B, 0, VAR, KERNEL);
        add(0xDF8107, "CDOL1 Related Data", B, 0, VAR, KERNEL);
        add(0xDF8116, "User Interface Request Data", B, 22, 22, KERNEL);
        add(0xDF8118, "CVM Capability - CVM Required", B, 1, 1, TERMINAL);
        add(0xDF8128, "IDS Status", B, 1, 1, KERNEL);
        add(0xFF8105, "Data Record", B, 0, VAR, KERNEL);
        // Proprietary template that EMV doesn't name
        add(0xFF000001, null, B, 0, VAR, KERNEL);
    }

    private static void add(int tag, String name, NodeConfig.Format format, int minLength, int maxLength,
            NodeConfig.Source source) {
        CONFIGS.put(tag, new NodeConfig(tag, name, format, new NodeConfig.Length(minLength, maxLength), source));
    }

    /**
     * @param tag The tag to look up
     * @return The tag's {@link NodeConfig}
     */
    public static NodeConfig forTag(int tag) {
        NodeConfig config = CONFIGS.get(tag);
        if (config == null)
            throw new IllegalArgumentException("Unknown tag " + Integer.toHexString(tag));
        return config;
    }
}
