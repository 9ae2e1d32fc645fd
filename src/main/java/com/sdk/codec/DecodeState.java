package com.sdk.codec;

/**
 * Loop state of {@code UserInterfaceRequest.decode}, here only so that it compiles.
 * The string that it hides is not decoded: {@link #prepare} refuses, so the
 * decode (and {@code UserInterfaceRequest.toString()}) fails.
 */
public class DecodeState {
    public int index;
    public int position;

    public static char[] prepare(long key, char[] chars, int offset) {
        throw new UnsupportedOperationException("Hidden strings are not decoded");
    }
}
