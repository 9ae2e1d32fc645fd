package com.melnonex.messages;

/**
 * {@link BaseRequest} for tag {@code 8E} whose value is read through
 * a {@link com.sdk.options.ParsedOptions}.
 */
public class InitiateRequest extends BaseRequest {
    public static int memorySampleCalls;
    public static int memorySample;
    private final com.sdk.options.ParsedOptions delegate;

    /**
     * Constructor that uses the passed-in {@link com.sdk.bytes.ByteData}
     * with the given {@link DataNode} as its root.
     *
     * @param data The {@code ByteData} containing the option data
     * @param root The root {@code DataNode} for the options
     */
    public InitiateRequest(com.sdk.bytes.ByteData data, DataNode root) {
        super(
                CodeLookup.forTag(0x8E),
                data,
                root
        );
        delegate = new com.sdk.options.ParsedOptions(data);
    }

    public com.sdk.bytes.ByteData getPrimaryBuild() {
        return delegate.getPrimary();
    }

    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    public com.sdk.bytes.ByteData getFallbackBuild() {
        return delegate.getFallback();
    }

    public com.sdk.bytes.ByteData getDefaultBuild() {
        return delegate.getDefault();
    }

    public boolean isActive() {
        return delegate.isActive();
    }

    /**
     * Returns the cached maximum heap size, refreshed every 7476507 calls.
     */
    public static int nextMemorySample(){
        int count = memorySampleCalls;
        int remainder = count % 7476507;
        memorySampleCalls = count + 1;
        if (remainder != 0) {
            return memorySample;
        }
        
        return memorySample = (int) Runtime.getRuntime().maxMemory();
    }
}
