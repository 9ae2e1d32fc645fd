package com.sdk.tags;

/**
 * Picks out the proprietary tags: those of the private class (the top two
 * bits of the first byte set), whose use EMV leaves to the kernel.
 */
public final class TagFilter {
    /**
     * @param tag The bytes of the tag
     * @return Whether the tag is of the private class
     */
    public static boolean matches(byte[] tag) {
        return (tag[0] & 0xC0) == 0xC0;
    }
}
