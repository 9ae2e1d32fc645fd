package com.galvevik.util

object Lazies {

    /**
     * The value is made by initializer on first use and kept after that.
     */
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> {
        return lazy(initializer)
    }
}
