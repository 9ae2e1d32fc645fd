package com.stripe.logging.terminal.log

import android.util.Log

/**
 * Writes one line to the SDK's log for each call: the message, then each key-value pair.
 * [T] is the kind of event logged and [R] how it ends.
 */
class SimpleLogger<T, R>(private val tag: String) {
    fun i(message: String, vararg pairs: Pair<String, Any?>) {
        Log.i(tag, line(message, pairs))
    }

    fun w(message: String, vararg pairs: Pair<String, Any?>) {
        Log.w(tag, line(message, pairs))
    }

    fun e(message: String, throwable: Throwable, vararg pairs: Pair<String, Any?>) {
        Log.e(tag, line(message, pairs), throwable)
    }

    private fun line(message: String, pairs: Array<out Pair<String, Any?>>): String =
        pairs.joinToString(separator = ", ", prefix = if (pairs.isEmpty()) message else "$message: ") { (key, value) -> "$key=$value" }
}
