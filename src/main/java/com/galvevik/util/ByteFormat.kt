package com.galvevik.util

object ByteFormat {

    /**
     * Gives the bytes as upper-case hex, two digits each.
     */
    @JvmStatic
    fun format(bytes: ByteArray): String {
        return bytes.joinToString("") { "%02X".format(it) }
    }
}
