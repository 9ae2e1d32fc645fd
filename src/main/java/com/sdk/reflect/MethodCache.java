package com.sdk.reflect;

/**
 * Method lookup of {@code UserInterfaceRequest.decode}, here only so that it compiles;
 * it caches and resolves nothing.
 */
public final class MethodCache {
    public static Object get(int id) {
        throw new UnsupportedOperationException("Hidden strings are not decoded");
    }

    public static Object resolve(char keyChar, int nameLength, int nameOffset, int id, boolean flag, String name,
            Class<?>[] parameterTypes) {
        throw new UnsupportedOperationException("Hidden strings are not decoded");
    }
}
