package com.galvevik.tlv

import com.discover.mpos.sdk.core.emv.tlv.Tlv

object TlvUtils {

    /**
     * Parses BER-TLV data objects one after another (multi-byte tags, short and long lengths),
     * skipping the 00 bytes that may stand before, between or after them.
     * Bytes that don't hold whole data objects throw.
     */
    @JvmStatic
    fun parse(bytes: ByteArray): List<Tlv> {
        val tlvs = ArrayList<Tlv>()
        var i = 0
        while (i < bytes.size) {
            var tag = bytes[i++].toInt() and 0xFF
            if (tag == 0x00) continue
            if (tag and 0x1F == 0x1F) {
                do {
                    val next = bytes[i++].toInt() and 0xFF
                    tag = (tag shl 8) or next
                } while (next and 0x80 != 0)
            }
            var length = bytes[i++].toInt() and 0xFF
            if (length > 0x80) {
                val count = length and 0x7F
                length = 0
                repeat(count) { length = (length shl 8) or (bytes[i++].toInt() and 0xFF) }
            }
            tlvs.add(Tlv(tag, bytes.copyOfRange(i, i + length)))
            i += length
        }
        return tlvs
    }

    /**
     * Overwrites the bytes with zeros.
     */
    @JvmStatic
    fun wipe(bytes: ByteArray) {
        bytes.fill(0)
    }
}
