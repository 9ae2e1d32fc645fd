/*
 * Wraps raw read-record bytes and parses them into TLVs once, at construction. Equality, hashing
 * and text depend only on the bytes, not on the parsed list. clear wipes both the array and each
 * parsed TLV.
 */
package com.galvevik.read

import com.discover.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.tlv.TlvUtils

class ReadRecordResponse(private val content: ByteArray) : ResponseContent {

    /**
     * Any Throwable from parsing leaves the list empty instead of failing construction.
     */
    override val tlvs: List<Tlv> = try {
        TlvUtils.parse(content)
    } catch (e: Throwable) {
        emptyList()
    }

    override fun toByteArray(): ByteArray {
        return content.copyOf()
    }

    override fun clear() {
        TlvUtils.wipe(content)
        tlvs.forEach(Tlv::clear)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadRecordResponse) return false

        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        return content.contentHashCode()
    }

    override fun toString(): String {
        return "ReadRecordResponseContent(content=${content.contentToString()})"
    }
}
