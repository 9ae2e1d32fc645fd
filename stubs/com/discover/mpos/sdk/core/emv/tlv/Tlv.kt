// Stand-in for the card-kernel SDK's BER-TLV data object (outside code that can't be had here),
// written from how com.galvevik uses it: a tag and its value, equal by content; clear() wipes it.
package com.discover.mpos.sdk.core.emv.tlv

import com.galvevik.emv.TemplateElement

class Tlv(val tag: Int, val value: ByteArray) : TemplateElement {

    fun clear() {
        value.fill(0)
    }

    override fun equals(other: Any?): Boolean {
        return other is Tlv && tag == other.tag && value.contentEquals(other.value)
    }

    override fun hashCode(): Int {
        return 31 * tag + value.contentHashCode()
    }

    override fun toString(): String {
        return "Tlv(tag=${Integer.toHexString(tag)}, value=${value.contentToString()})"
    }
}
