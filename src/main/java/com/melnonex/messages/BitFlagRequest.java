package com.melnonex.messages;

/**
 * Class for requests whose first byte holds individual bit flags.
 */
public abstract class BitFlagRequest extends BaseRequest {
    /**
     * Trivial constructor that just calls the base
     * constructor passing along the given arguments.
     *
     * @param config The {@link NodeConfig} associated with the {@code BitFlagRequest}
     * @param payload The data to use as the payload under the {@code BitFlagRequest}'s tag
     */
    protected BitFlagRequest(NodeConfig config, com.sdk.bytes.ByteData payload) {
        super(config, payload);
    }

    /**
     * Function that sets (or unsets) bits 7 and 6 of the first byte
     * at the same time.
     *
     * @param set Whether to turn on the two bits or turn them off
     */
    public void setBits(boolean set)
    {
        this.setBit7(set);
        this.setBit6(set);
    }

    /**
     * Sets bit 7 of the first byte according to the value of the {@code set} argument.
     *
     * @param set Whether or not to set bit 7
     */
    public void setBit7(boolean set)
    {
        this.value.setBit(0, 7, set);
    }

    /**
     * Sets bit 6 of the first byte according to the value of the {@code set} argument.
     *
     * @param set Whether or not to set bit 6
     */
    public void setBit6(boolean set)
    {
        this.value.setBit(0, 6, set);
    }

    /**
     * Sets bit 4 of the first byte according to the value of the {@code set} argument.
     *
     * @param set Whether or not to set bit 4
     */
    public void setBit4(boolean set)
    {
        this.value.setBit(0, 4, set);
    }

}
