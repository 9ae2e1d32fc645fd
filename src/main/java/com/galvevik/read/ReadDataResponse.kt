/*
 * Wraps raw read-data bytes as response content without parsing them. Equality, hashing and text
 * all use the byte contents. toByteArray hands out a copy, and clear wipes the held array through
 * TlvUtils.
 */
package com.galvevik.read

import com.discover.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.tlv.TlvUtils

class ReadDataResponse(private val content: ByteArray) : ResponseContent {

    /**
     * The bytes are never parsed, so this list stays empty.
     */
    override val  tlvs: List<Tlv> = emptyList()

    override fun toByteArray(): ByteArray {
        return content.copyOf()
    }

    override fun clear() {
        TlvUtils.wipe(content)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadDataResponse) return false

        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        return content.contentHashCode()
    }

    override fun toString(): String {
        return "ReadDataResponseContent(content=${content.contentToString()})"
    }
}
