package com.galvevik.read

import com.discover.mpos.sdk.core.emv.tlv.Tlv

/**
 * The data of a card's answer: its raw bytes and the data objects parsed from them.
 */
interface ResponseContent {
    val tlvs: List<Tlv>

    fun toByteArray(): ByteArray

    fun clear()
}
